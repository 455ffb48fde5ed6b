/*
 * Lets the user set quantities of service items grouped by category and returns the chosen items
 * to the caller. initview reads the order type, sets up the panel of chosen items, and requests
 * the category list for the current city; that list fills data, which backs the expandable list.
 * getTotal rebuilds select_item and the totals from data, and both the panel and the confirm
 * result read select_item, so it must run after the last quantity change. On confirm, getDemand
 * runs before demandName is read, then the ids, names, items and total go back through setResult.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.EstimateAdapter;
import com.selvanex.nees.adapter.SelectDemandAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CostTypeList;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.ServiceDemandInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectDemandActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sent as the type parameter of the service query; it stays 1 unless the launching intent has
	 * an int extra named from.
	 */
	private int orderType = 1;
	private Context mContext;
	private TextView title_tv;
	private LinearLayout no_data_ll;
	private ExpandableListView list_elv;
	private View headerView;
	private SelectDemandAdapter adapter;
	private TextView right_tv;
	/**
	 * Rebuilt by getDemand and null until that first runs, so onClick reads it only after calling
	 * getDemand.
	 */
	private StringBuffer demandName;
	private RequestQueue requestQueue;

	/**
	 * Category list shared with SelectDemandAdapter; only the single request started in initview
	 * appends to it.
	 */
	private ArrayList<CostTypeList> data = new ArrayList<CostTypeList>();
	/**
	 * Items with a positive quantity, rebuilt in place by getTotal; EstimateAdapter shows this
	 * same list object and the confirm result carries it.
	 */
	private ArrayList<CostList> select_item = new ArrayList<CostList>();
	private DialogUtil loadDialogUtil;

	private TextView item_number_tv;
	private TextView totla_monet_tv;
	private int item_number;
	private float total_money;
	private LinearLayout bottom_ll;

	private int height;
	private Animation enterAnimation;
	private Animation outAnimation;
	private LinearLayout select_service_list_ll;
	private TextView background_tv;
	private EstimateAdapter estimateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_demand_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue made in onCreate, so requests still waiting in it are
		// not processed after the screen closes.
		requestQueue.stop();
	}

	private void initview() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderType = bundle.getInt("from", 1);
		}

		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择服务需求");

		item_number_tv = (TextView) findViewById(R.id.item_number_tv);
		totla_monet_tv = (TextView) findViewById(R.id.totla_monet_tv);

		findViewById(R.id.confirm_tv).setOnClickListener(this);
		findViewById(R.id.money_ll).setOnClickListener(this);

		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		background_tv = (TextView) findViewById(R.id.background_tv);
		list_elv = (ExpandableListView) findViewById(R.id.list_elv);
		adapter = new SelectDemandAdapter(mContext, data, this);
		headerView = LayoutInflater.from(mContext).inflate(R.layout.bathroom_valuation_header, null);
		list_elv.addHeaderView(headerView);
		list_elv.setAdapter(adapter);
		loadDialogUtil = new DialogUtil(mContext);
		selectList();
		getServiceInfo();
	}

	private void getServiceInfo() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("type", "" + orderType);
		// The saved city is looked up by the user's id; with none saved, no request is sent and
		// only a toast is shown.
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(SpConfig.getInstance(mContext).getUserInfo().getId());
		if (cc != null) {
			map.put("city_id", cc.getCid());
			GsonRequest<ServiceDemandInfo> request = new GsonRequest<ServiceDemandInfo>(WebSite.GET_SERVICR_INFO, ServiceDemandInfo.class,
					new Listener<ServiceDemandInfo>() {
						@Override
						public void onResponse(ServiceDemandInfo result) {
							if (SelectDemandActivity.this.loadDialogUtil.isShow())
								SelectDemandActivity.this.loadDialogUtil.dismiss();
							// 10000 is the only code treated as success; any other code shows the
							// server message and leaves data unchanged.
							if (result.getResult().getCode() == 10000) {
								ArrayList<CostTypeList> list = result.getData().getList();
								if (list != null && list.size() > 0)
									SelectDemandActivity.this.data.addAll(list);
							} else {
								Toast.makeText(SelectDemandActivity.this.mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
							}
							// Runs on both branches, so the list redraws after every response.
							SelectDemandActivity.this.adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only closes the dialog; the list stays empty and no
							// message is shown.
							if (SelectDemandActivity.this.loadDialogUtil.isShow())
								SelectDemandActivity.this.loadDialogUtil.dismiss();
						}
					}, map);
			requestQueue.add(request);
		} else {
			Toast.makeText(mContext, "未获取您的城市信息", Toast.LENGTH_SHORT).show();
			if (loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}
	
	/**
	 * 已选服务列表
	 */
	private void selectList() {
		select_service_list_ll = (LinearLayout) findViewById(R.id.select_service_list_ll);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		// The panel is half the screen height less 50 pixels, so a 1920-pixel-tall screen gives
		// 910.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height / 2 - 50);
		select_service_list_ll.setLayoutParams(params);
		enterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.buttom_in);
		enterAnimation.setDuration(500);
		outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.buttom_out);
		outAnimation.setDuration(500);
		findViewById(R.id.down_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The out animation starts before the panel is hidden, and the dimming
				// background_tv is hidden with it.
				select_service_list_ll.startAnimation(outAnimation);
				select_service_list_ll.setVisibility(View.GONE);
				background_tv.setVisibility(View.GONE);
			}
		});
		background_tv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				select_service_list_ll.startAnimation(outAnimation);
				select_service_list_ll.setVisibility(View.GONE);
				background_tv.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed, so other handling of it still goes
				// ahead.
				return false;
			}
		});
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		estimateAdapter = new EstimateAdapter(mContext, select_item);
		list_lv.setAdapter(estimateAdapter);
	}
	
	/**
	 * 获取已选项总费用和总数量
	 */
	public void getTotal() {
		// Clearing first lets repeated calls rebuild the list and totals without double counting.
		// For example, an item at 12.5 taken twice plus one at 30 taken once gives two entries in
		// select_item, item_number 3 and total_money 55.
		select_item.clear();
		item_number = 0;
		total_money = 0;
		for (int i = 0; i < data.size(); i++) {
			ArrayList<CostList> list = data.get(i).getSublist();
			for (int j = 0; j < list.size(); j++) {
				CostList costList = list.get(j);
				// An item with quantity 0 is left out of both the list and the totals.
				if (costList.getNumber() > 0) {
					select_item.add(costList);
					item_number += costList.getNumber();
					total_money += costList.getMoney() * costList.getNumber();
				}
			}
		}
		// The #.## pattern keeps at most two decimals and drops trailing zeros, so 55.0 shows as
		// 55 and 7.5 as 7.5.
		DecimalFormat df = new DecimalFormat("#.##");
		item_number_tv.setText(item_number + "项合计");
		totla_monet_tv.setText(df.format(total_money) + "元");
	}
	
	/**
	 * 拼接已选服务项的id列表和名称列表
	 */
	private String getDemand() {
		// Walks select_item in order, joining ids with commas and names as name*count; ids 5 and 9
		// with counts 2 and 1 give 5,9 and first*2,second*1. An empty select_item returns null,
		// which onClick treats as nothing chosen.
		StringBuffer demand_sb = new StringBuffer();
		demandName = new StringBuffer();
		for (int i = 0; i < select_item.size(); i++) {
			CostList costList = select_item.get(i);
			if (demand_sb.length() == 0) {
				demand_sb.append(costList.getId());
				demandName.append(costList.getName() + "*" + costList.getNumber());
			} else {
				demand_sb.append("," + costList.getId());
				demandName.append("," + costList.getName() + "*" + costList.getNumber());
			}
		}
		return demand_sb.length() == 0 ? null : demand_sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.confirm_tv:
			// Must run before the bundle is filled, because it also rebuilds demandName.
			String demand = getDemand();
			if (demand != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("demand", demand);
				bundle.putString("demandName", demandName.toString());
				// The result carries the select_item list and the float total from the last
				// getTotal.
				bundle.putParcelableArrayList("select_item", select_item);
				bundle.putFloat("total", total_money);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, "请选择需要的服务", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.money_ll:
			estimateAdapter.notifyDataSetChanged();
			if (select_item.size() > 0) {
				// Tapping the money row toggles the panel, after a refresh so it shows the current
				// select_item.
				if (select_service_list_ll.getVisibility() == View.VISIBLE) {
					select_service_list_ll.startAnimation(outAnimation);
					select_service_list_ll.setVisibility(View.GONE);
					background_tv.setVisibility(View.GONE);
				} else {
					select_service_list_ll.startAnimation(enterAnimation);
					select_service_list_ll.setVisibility(View.VISIBLE);
					background_tv.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(mContext, "请选择您的服务需求", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
