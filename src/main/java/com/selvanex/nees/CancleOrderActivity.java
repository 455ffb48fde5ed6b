/*
 * Shows the reasons for cancelling an order and sends the chosen one to the server. onCreate
 * builds the request queue and the views, and initview then requests the reasons. Their response
 * fills the shared data list that the adapter displays, and either the empty view or the confirm
 * button is shown. Tapping confirm finds the first selected reason and only then calls cancle,
 * which posts the order id and reason id. Success returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.CancleOrderAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CancleReason;
import com.selvanex.nees.entity.CancleReasonInfo;
import com.selvanex.nees.entity.ResultInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取消订单
 */
public class CancleOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private CancleOrderAdapter adapter;
	private TextView title_tv;
	private TextView confirm_tv;
	private LinearLayout no_data_ll;
	private View headerView;// 头部分
	private MyListView list_lv;
	/**
	 * Backing list shared with the adapter; both reason handlers read its size to choose between
	 * no_data_ll and confirm_tv, and getSelectId scans it for the chosen reason.
	 */
	private ArrayList<CancleReason> data = new ArrayList<CancleReason>();
	private RequestQueue requestQueue;
	private DialogUtil loadDialogUtil;
	/**
	 * Order id from the launching intent's "id" extra, sent as "oid" by cancle; it stays null when
	 * the intent carried no extras.
	 */
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancle_order_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue built in onCreate when the screen is destroyed.
		requestQueue.stop();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initview() {
		// 获取上一级传过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A bundle without the key yields an empty string rather than null.
			oid = bundle.getString("id", "");
		}

		headerView = LayoutInflater.from(mContext).inflate(R.layout.order_header, null);
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("取消订单");
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);

		list_lv = (MyListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new CancleOrderAdapter(mContext, data);
		list_lv.setAdapter(adapter);

		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
		confirm_tv.setOnClickListener(this);

		loadDialogUtil = new DialogUtil(mContext);
		// The reason request is sent only after the adapter and views that its listeners update
		// exist.
		getCancleReason();
	}

	/**
	 * 获取取消原因
	 */
	private void getCancleReason() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<CancleReasonInfo> request = new GsonRequest<CancleReasonInfo>(
				WebSite.CANCLE_REASON, CancleReasonInfo.class,
				new Response.Listener<CancleReasonInfo>() {

					@Override
					public void onResponse(CancleReasonInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// Only a code of 10000 takes the list; any other code shows the server's
						// message instead. A null or empty list adds nothing.
						if (result.getResult().getCode() == 10000) {
							ArrayList<CancleReason> list = result.getData().getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						// Visibility follows the whole data list rather than this response, so
						// with no reasons at all the no-data view shows and confirm is hidden.
						adapter.notifyDataSetChanged();
						if (data.size() > 0) {
							no_data_ll.setVisibility(View.GONE);
							confirm_tv.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.VISIBLE);
							confirm_tv.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// On a network error the same rule is applied, so rows already in data
						// keep the confirm button available.
						if (data.size() > 0) {
							no_data_ll.setVisibility(View.GONE);
							confirm_tv.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.VISIBLE);
							confirm_tv.setVisibility(View.GONE);
						}
						Toast.makeText(mContext, "获取取消原因失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 获取选中的Id
	 */
	private String getSelectId() {
		String id = null;
		// Returns the id of the first reason marked selected, or null when none is; onClick treats
		// null as no choice made.
		for (int i = 0; i < data.size(); i++) {
			CancleReason cancleReason = data.get(i);
			if (cancleReason.isSelect()) {
				id = cancleReason.getId();
				break;
			}
		}
		return id;
	}

	/**
	 * 取消订单
	 */
	private void cancle(String rid) {
		// An existing dialog is shown again; one created here is not shown.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		HashMap<String, String> map = GetMap.getMap(mContext);
		// oid may be empty or null depending on what the launching intent carried.
		map.put("oid", oid);
		map.put("reason_id", rid);
		GsonRequest<ResultInfo> request = new GsonRequest<ResultInfo>(WebSite.CANCLE_ORDER,
				ResultInfo.class, new Response.Listener<ResultInfo>() {

					@Override
					public void onResponse(ResultInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (result.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "取消订单成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK lets the launching screen know the order was cancelled; on
							// a failure code or a network error the screen stays open.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT)
									.show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			String rid = getSelectId();
			// Without a selected reason no request is sent and the user is asked to choose one.
			if (rid != null) {
				cancle(rid);
			} else {
				Toast.makeText(mContext, "请选择您取消订单的原因", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}
}
