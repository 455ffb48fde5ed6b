/*
 * Shows the user's points history as a paged list with an empty-state view. initview loads page 1
 * through getIntegralDetailList; reaching the bottom while hasMore is set adds a loading footer
 * and, after a one-second background wait, messages handler, whose callback requests page p on the
 * UI thread. Each response or error removes the footer and shows no_data_ll only while data is
 * empty.
 */
package com.selvanex.nees;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.IntegralDetailAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.IntegralFlow;
import com.selvanex.nees.entity.IntegralFlowInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分明细
 * 
 */
public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private RequestQueue requestQueue;
	private TextView title_tv;
	private ListView list_lv;
	private View headerView;
	private View footerView;
	/**
	 * Set by any response carrying at least one row, so paging stops only after an empty page, an
	 * error code or a failed request.
	 */
	private boolean hasMore = false;
	private DialogUtil loadDialogUtil;
	private IntegralDetailAdapter adapter;
	private ArrayList<IntegralFlow> data = new ArrayList<IntegralFlow>();
	/**
	 * Next page to request, starting at 1. For example, page 1 with 15 rows sets p to 2; page 2
	 * with no rows leaves p at 2 and hasMore false.
	 */
	private int p = 1;
	private LinearLayout no_data_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail_activity);
		mContext = this;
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
		headerView = LayoutInflater.from(mContext).inflate(R.layout.order_header, null);
		footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = ((TextView) findViewById(R.id.title_tv));
		title_tv.setText("积分明细");
		
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new IntegralDetailAdapter(mContext, data);
		// Added before setAdapter and removed at once so the adapter is wrapped for footer
		// support, which lets onScroll add the footer later.
		list_lv.addFooterView(footerView);
		list_lv.setAdapter(adapter);
		list_lv.removeFooterView(footerView);
		list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// hasMore is cleared before loading, so one bottom reach starts only one delayed
				// request.
				if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && totalItemCount > 1) {// 滚到最底部
					hasMore = false;
					list_lv.addFooterView(footerView);
					// The background thread only sleeps; the request is issued when handler
					// handles the message on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								handler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
		loadDialogUtil = new DialogUtil(mContext);
		getIntegralDetailList();
	}
	
	/**
	 * 滑动到底部时，调用接口
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			getIntegralDetailList();
			return false;
		}
	};
	private Handler handler = new Handler(callback);
	
	/**
	 * 获取积分明细
	 */
	private void getIntegralDetailList() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", p+"");
		GsonRequest<IntegralFlowInfo> request = new GsonRequest<IntegralFlowInfo>(WebSite.INTEGRAL_DETAIL, IntegralFlowInfo.class,
		new Response.Listener<IntegralFlowInfo>() {
					@Override
					public void onResponse(IntegralFlowInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						// Page 1 replaces the list; later pages append.
						if (p == 1) {
							data.clear();
						}
						if (result.getResult().getCode() == 10000) {
							ArrayList<IntegralFlow> list = result.getData().getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
							}
							// Any non-empty page counts as having more, so one extra request that
							// returns an empty page ends paging.
							if (list != null && list.size() > 0) {
								hasMore = true;
								p = p + 1;
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
						// The empty-state view is judged by the whole list, so an empty later page
						// keeps earlier rows on screen with the view hidden.
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						Toast.makeText(mContext, "获取积分明细失败", Toast.LENGTH_SHORT).show();
						// After a failure, existing rows stay and the empty view appears only if
						// nothing was loaded before.
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.GONE);
						}
					}
				}, map);
		requestQueue.add(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			// Finishes without setResult, so the caller receives the default cancelled result.
			finish();
			break;

		default:
			break;
		}
	}

}
