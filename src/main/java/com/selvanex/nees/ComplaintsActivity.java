/*
 * Shows the complaint reasons for the order whose id arrives in the "id" extra, lets the user pick
 * exactly one of them or type their own, and posts the choice. getReason fills the shared data
 * list from the server and appends a local final entry with id "0" that stands for free text. The
 * item-click handler, otherReason and noOtherReason keep the selection flags and the text field's
 * focusability in step with that last position. The confirm button runs check() before confirm(),
 * and getSelectReason reads the chosen entry back out of the same list.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.ComplainsAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CancleReason;
import com.selvanex.nees.entity.CancleReasonInfo;
import com.selvanex.nees.entity.CancleRessonData;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintsActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Created in onCreate before initview, because initview ends by queuing the reason request,
	 * and stopped again in onDestroy.
	 */
	private RequestQueue requestQueue;
	private DialogUtil loadDialogUtil;
	private ComplainsAdapter adapter;
	//控件
	private TextView title_tv, confirm_tv;
	private MyListView list_lv;
	private EditText other_reason_et;

	/**
	 * The same list instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged. When it is filled, its last element is the locally added id "0" entry.
	 */
	private ArrayList<CancleReason> data;

	/**
	 * Sent as "oid" with the complaint; it stays null when the activity was started without
	 * extras.
	 */
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_activity);
		mContext = this;
		data = new ArrayList<CancleReason>();
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	/**
	 * 初始化
	 */
	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The order id is read from the "id" key and falls back to "" when that key is absent.
			oid = bundle.getString("id", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("投诉");
		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		confirm_tv.setOnClickListener(this);

		other_reason_et = (EditText) findViewById(R.id.other_reason_et);
		other_reason_et.setOnClickListener(this);

		list_lv = (MyListView) findViewById(R.id.list_lv);
		adapter = new ComplainsAdapter(mContext, data, this);
		list_lv.setAdapter(adapter);

		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Radio-style selection: tapping an entry that is already flagged leaves every
				// flag as it is, and any other tap flags only the tapped entry. With three
				// entries, tapping index 1 gives false, true, false.
				CancleReason cancleReason = data.get(position);
				if (!cancleReason.isSelect()) {
					CancleReason cr;
					for (int i = 0; i < data.size(); i++) {
						cr = data.get(i);
						if (i == position) {
							cr.setSelect(true);
						} else {
							cr.setSelect(false);
						}
					}

				}

				// The last position is the free-text entry, so tapping it opens the text field and
				// tapping any other entry clears and locks it.
				if (position == data.size() - 1) {
					otherReason();
				} else {
					noOtherReason();
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The dialog must exist before getReason runs, because both response callbacks call
		// isShow() on it.
		loadDialogUtil = new DialogUtil(mContext);

		getReason();

	}

	/**
	 * 点击其它理由
	 */
	public void otherReason() {
		// The field can take focus only while "other reason" is chosen; noOtherReason removes
		// focusability again.
		other_reason_et.setFocusable(true);
		other_reason_et.setFocusableInTouchMode(true);
		other_reason_et.requestFocus();
		// Tapping the text field also lands here, so the last entry is flagged here as well and
		// not only through a list click. On an empty list the loop does nothing.
		for (int i = 0; i < data.size(); i++) {
			CancleReason cancleReason = data.get(i);
			if (i == data.size() - 1) {
				cancleReason.setSelect(true);
			} else {
				cancleReason.setSelect(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 不选择其它理由
	 */
	public void noOtherReason() {
		// Any typed text is discarded once a listed reason is picked.
		other_reason_et.setText("");
		other_reason_et.setFocusable(false);
	}

	/**
	 * 获取投诉理由
	 */
	private void getReason() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<CancleReasonInfo> request = new GsonRequest<CancleReasonInfo>(WebSite.COMPLAINTS_RESON,
				CancleReasonInfo.class, new Response.Listener<CancleReasonInfo>() {

					@Override
					public void onResponse(CancleReasonInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// The list is cleared before the result code is checked, so a rejected
						// response leaves the list empty rather than showing old entries.
						data.clear();
						if (result.getResult().getCode() == 10000) {
							CancleRessonData cancleRessonData = result.getData();
							if (cancleRessonData != null) {
								ArrayList<CancleReason> list = cancleRessonData.getList();
								// The free-text entry is added and submit is shown only when the
								// server sends at least one reason. For two server reasons, data
								// holds three entries and index 2 is the id "0" entry.
								if (list != null && list.size() > 0) {
									confirm_tv.setVisibility(View.VISIBLE);
									data.addAll(list);
									CancleReason cancleReason = new CancleReason();
									// check() and confirm() both test for id "0" to decide whether
									// to read the text field instead of the reason text.
									cancleReason.setId("0");
									cancleReason.setReason("其他理由");
									data.add(cancleReason);
								} else {
									confirm_tv.setVisibility(View.GONE);
								}
							} else {
								confirm_tv.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
							confirm_tv.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// An error hides submit but leaves data and the adapter untouched.
						confirm_tv.setVisibility(View.GONE);
						Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 获取选择的投诉理由
	 * 
	 * @return
	 */
	private CancleReason getSelectReason() {
		// Returns the first flagged entry, or null when no entry is flagged yet.
		CancleReason cancleReason;
		for (int i = 0; i < data.size(); i++) {
			cancleReason = data.get(i);
			if (cancleReason.isSelect()) {
				return cancleReason;
			}
		}
		return null;
	}

	/**
	 * 校验
	 * 
	 * @return
	 */
	private boolean check() {
		CancleReason cancleReason = getSelectReason();
		if (cancleReason == null) {
			Toast.makeText(mContext, "请选择您要投诉的理由", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The free-text entry counts as valid only when the text field is non-empty by
			// TextUtil's test.
			if ("0".equals(cancleReason.getId())) {
				if (TextUtil.getInstance().isEmpty(other_reason_et.getText().toString())) {
					Toast.makeText(mContext, "请填写您要投诉的理由", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 提交投诉
	 */
	private void confirm() {
		// initview has already created the dialog, so this normally takes the show() branch.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}

		HashMap<String, String> map = GetMap.getMap(mContext);
		// This is not null here, because onClick calls confirm() only after check() found a
		// selected entry.
		CancleReason cancleReason = getSelectReason();

		map.put("oid", oid);
		// For free text the request sends complain_id "0" plus the typed text; otherwise it sends
		// the reason's own id and reason text.
		if ("0".equals(cancleReason.getId())) {
			map.put("complain_id", "0");
			map.put("complain", other_reason_et.getText().toString());
		} else {
			map.put("complain_id", cancleReason.getId());
			map.put("complain", cancleReason.getReason());
		}

		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.COMPLAINTS_SAVE, ResultInfo.class,
				new Response.Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "我们已经收到您的投诉,确认后会按规定进行处理", Toast.LENGTH_SHORT).show();
							// RESULT_OK is set before finish() so the calling screen receives it.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			// Validation must pass before anything is sent, because confirm() dereferences the
			// selected reason without a null check.
			if (check()) {
				confirm();
			}
			break;
		case R.id.other_reason_et:
			// Tapping the text field counts as choosing the free-text reason.
			otherReason();
			break;
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}


}
