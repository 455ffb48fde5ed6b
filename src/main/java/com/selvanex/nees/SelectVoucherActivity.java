/*
 * Shows the vouchers the server returns for a given amount, lets the user mark one, and hands the
 * marked voucher back to the calling screen. onCreate builds the request queue, then initview
 * reads the caller's extras, wires the list and buttons, and starts getVoucher. The shared data
 * list is filled by the response callback and edited in place by item clicks, and the adapter is
 * told to redraw after each change. Confirming reads the marked entry and returns voucher_id and
 * voucher_money as the activity result with RESULT_OK.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.SelectVoucherAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.MyVoucher;
import com.selvanex.nees.entity.MyVoucherData;
import com.selvanex.nees.entity.MyVoucherInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectVoucherActivity extends BaseActivity implements View.OnClickListener
{

	private TextView title_tv;
	private MyListView list_mlv;
	private SelectVoucherAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<MyVoucher> data = new ArrayList<MyVoucher>();
	
	private RequestQueue requestQueue;
	private String oid;
	/**
	 * Starts as the caller's preselected id and is overwritten by readSelectedVoucher when an
	 * entry is marked.
	 */
	private String voucher_id;
	private float voucher_money;
	private String money;
	
	private Context mContext;
	private DialogUtil loadDialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_voucher_activity);
		mContext = this;
		
		requestQueue = Volley.newRequestQueue(mContext);
		
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the screen goes away.
		requestQueue.stop();
	}
	
	private void initview()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// Missing keys fall back to an empty string; with no extras at all the three fields
			// stay null, and a null money is then put into the request map.
			voucher_id = bundle.getString("voucher_id", "");
			oid = bundle.getString("oid", "");
			money = bundle.getString("money", "");
		}
		
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择抵用卷");
		
		list_mlv = (MyListView) findViewById(R.id.list_mlv);
		adapter = new SelectVoucherAdapter(mContext, data);
		list_mlv.setAdapter(adapter);
		list_mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) // 选择抵用卷
			{
				// Single choice: the clicked row is marked and every other row is cleared, e.g.
				// clicking position 2 in a list of four leaves only index 2 selected.
				for (int i = 0; i < data.size(); i++) {

					MyVoucher myVoucher = data.get(i);
					if (position == i) {
						myVoucher.setSelect(true);
					}
					else
						myVoucher.setSelect(false);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		findViewById(R.id.confirm_tv).setOnClickListener(this);

		loadDialogUtil = new DialogUtil(mContext);
		
		getVoucher();
	}
	

	
	/*
	 * 获取我的抵用卷
	 */
	private void getVoucher() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		// The caller's amount is added to the common request parameters built by GetMap.
		map.put("money", money);
		GsonRequest<MyVoucherInfo> request = new GsonRequest<MyVoucherInfo>(

		WebSite.SELECT_PAY_MY_VOUCHER, MyVoucherInfo.class,
				new Response.Listener<MyVoucherInfo>() {

					@Override
					public void onResponse(MyVoucherInfo result) {
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						// Only code 10000 takes the success path; any other code shows the
						// server's own message.
						if(result.getResult().getCode() == 10000)
						{
							MyVoucherData myVoucherData = result.getData();
							if(myVoucherData != null)
							{
								ArrayList<MyVoucher> list = myVoucherData.getList();
								// An empty or null list leaves the current rows untouched and
								// shows no message.
								if(list != null && list.size() > 0)
								{
									// Pre-marks the voucher whose id matches the one passed in,
									// stopping at the first match; readSelectedVoucher finds this
									// mark if the user confirms without tapping.
									if(!TextUtil.getInstance().isEmpty(voucher_id))
									{
										for(int i=0; i<list.size(); i++)
										{
											MyVoucher myVoucher = list.get(i);
											if(voucher_id.equals(myVoucher.getVid()))
											{
												myVoucher.setSelect(true);
												break;
											}
										}
									}
									data.clear();
									data.addAll(list);
									adapter.notifyDataSetChanged();
									
								}
							}
							else
							{
								Toast.makeText(mContext, "获取抵用卷列表失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						else
						{
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();

						Toast.makeText(mContext, "获取抵用卷列表失败",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}
	
	/*
	 * 获取点击的是哪一个
	 */
	private void readSelectedVoucher()
	{
		// Takes the first marked entry. If none is marked, voucher_id and voucher_money keep their
		// earlier values, so the caller's id can still pass the check in onClick.
		for(int i=0; i<data.size(); i++)
		{
			MyVoucher myVoucher = data.get(i);
			if(myVoucher.isSelect())
			{
				voucher_id = myVoucher.getVid();
				voucher_money = myVoucher.getMoney();
				break;
			}
		}
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_iv: // 返回到上一页
			finish();
			break;
		case R.id.confirm_tv:
			readSelectedVoucher();
			// An empty id means nothing was chosen, so the user is asked to pick one and the
			// screen stays open.
			if(!TextUtil.getInstance().isEmpty(voucher_id))
			{
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("voucher_id", voucher_id);
				bundle.putFloat("voucher_money", voucher_money);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			else
			{
				Toast.makeText(mContext, "请选择您要使用的抵用卷", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
