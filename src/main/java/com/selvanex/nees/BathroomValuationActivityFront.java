/*
 * Shows the pricing rules for one service type as a grouped list whose groups stay expanded. It
 * reads the type from the intent's "from" extra and builds the list with a header view. It then
 * posts one request carrying the common GetMap parameters, the type and the current user's city
 * id. Groups that come back are added to data, the adapter is refreshed and every group is
 * expanded. After any reply, success or failure, no_data_ll is shown if data is empty and hidden
 * if it is not. The activity owns its request queue and stops it in onDestroy.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.BathroomValuationAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CostTypeList;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.ServiceDemandInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浴室计价
 *
 */
public class BathroomValuationActivityFront extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ExpandableListView list_elv; //可展开的listview
	private ArrayList<CostTypeList> data = new ArrayList<CostTypeList>() ;
	private LinearLayout no_data_ll;
	private View headerView;
	private TextView title_tv ;
	private BathroomValuationAdapter adapter;
	/**
	 * Created in onCreate before initiview runs, so getServiceInfo always finds a queue to add its
	 * request to.
	 */
	private RequestQueue requestQueue;
	private DialogUtil loadDialogUtil;
	private int orderType =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bathroom_valuation_activity);
		mContext = this ;
		requestQueue = Volley.newRequestQueue(mContext);
		initiview();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue when the screen is destroyed halts its dispatch threads.
		requestQueue.stop();
	}
	/**
	 * 初始化控件
	 */
	private void initiview() {
		Bundle b =this.getIntent().getExtras();
		if(b!=null){
			// orderType defaults to 1 and is sent to the server as the "type" parameter.
			orderType = b.getInt("from",1);
		}
		
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("计价规则");
		headerView = LayoutInflater.from(mContext).inflate(R.layout.bathroom_valuation_header, null);
		list_elv = (ExpandableListView) findViewById(R.id.list_elv);
		// The header is attached before setAdapter is called; older Android versions require
		// header views to be added before the adapter is set.
		list_elv.addHeaderView(headerView);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		adapter = new BathroomValuationAdapter(mContext, data);
		list_elv.setAdapter(adapter);
		// 分组始终展开，屏蔽点击收起
		list_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				// Returning true consumes the click, so the list's own expand or collapse handling
				// never runs.
				return true;
			}
		});
		loadDialogUtil = new DialogUtil(mContext);
		
		// 获取服务器信息
		getServiceInfo();
		
	}
	/**
	 * 获取服务器信息
	 */
	private void getServiceInfo() {
		HashMap<String, String> map = GetMap.getMap(mContext) ;
		map.put("type", ""+orderType) ;
		// The city is looked up under the logged-in user's id. If no city is stored, no request is
		// sent and only a toast appears, and no_data_ll is left as it was.
		CurrentCity cc = SpConfig.getInstance(mContext).getCurrentCity(SpConfig.getInstance(mContext).getUserInfo().getId());
		if(cc !=null){
			map.put("city_id", cc.getCid()) ;
			GsonRequest<ServiceDemandInfo> request = new GsonRequest<ServiceDemandInfo>(WebSite.GET_SERVICR_INFO, ServiceDemandInfo.class, new Response.Listener<ServiceDemandInfo>() {
				@Override
				public void onResponse(ServiceDemandInfo result) {
					
					if(loadDialogUtil.isShow()){
						loadDialogUtil.dismiss();
					}
					if(result.getResult().getCode()==10000){
						ArrayList<CostTypeList> list = result.getData().getList();
						if(list!=null&&list.size()>0){
							// Items are appended rather than replacing data. getServiceInfo runs
							// once per onCreate, so data is empty before this point.
							data.addAll(list);
						}
						
					}else {
						Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					if(data.size()==0){
						no_data_ll.setVisibility(View.VISIBLE);
					}else{
						no_data_ll.setVisibility(View.GONE);
					}
					// The adapter is notified before expanding so the list knows the new group
					// count. Each index from 0 to size-1 is then expanded, so three groups expand
					// 0, 1 and 2.
					adapter.notifyDataSetChanged();
					for(int i=0;i<data.size();i++){
						list_elv.expandGroup(i);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if(loadDialogUtil.isShow()){
						loadDialogUtil.dismiss();
					}
					// A network failure leaves data unchanged. With only one request made per
					// screen, data is still empty here, so the empty view is shown.
					if(data.size()==0){
						no_data_ll.setVisibility(View.VISIBLE);
					}else{
						no_data_ll.setVisibility(View.GONE);
					}
					
				}
			}, map) ;
			requestQueue.add(request);

		}else {
			Toast.makeText(mContext, "未获取您的城市信息", Toast.LENGTH_SHORT).show();
		}
	
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
