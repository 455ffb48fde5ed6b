/*
 * Shows a paged list of exchange records below a fixed header row. getExchangeRecord sends the
 * page number p, with the common parameters from GetMap, to WebSite.EXCHANGE_RECORD, and adds the
 * returned IntegralFlow rows to data, which the adapter displays. Scrolling to the bottom while
 * hasMore is set shows the footer, waits one second on a worker thread, then messages handler,
 * whose callback starts the next load. The scroll listener and the response handlers share p and
 * hasMore, and both advance only after a full page arrives.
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
import com.selvanex.nees.adapter.ExchangeRecordAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.IntegralFlow;
import com.selvanex.nees.entity.IntegralFlowInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ListView list_lv;

	private ExchangeRecordAdapter adapter;

	private RequestQueue requestQueue;
	private TextView title_tv;
	private View headerView;
	private View footerView;
	/**
	 * Next page to request, starting at 1. A response for page 1 replaces data instead of
	 * appending to it.
	 */
	private int p = 1;
	/**
	 * Gate for the scroll listener. It is set only after a full page arrives and cleared as soon
	 * as a load starts, so one scroll to the bottom starts at most one request.
	 */
	private boolean hasMore = false;
	private LinearLayout no_data_ll;
	private ArrayList<IntegralFlow> data = new ArrayList<IntegralFlow>();

	/**
	 * Handles the message sent by the delayed worker thread. handler is built along with the
	 * activity, so this runs on the main thread and may touch the list.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			getExchangeRecord();
			return false;
		}
	};

	private Handler handler = new Handler(callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record_activity);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	private void initview() {
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.order_header, null);
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.xlistview_footer, null);
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("兑换记录");
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new ExchangeRecordAdapter(mContext, data);

		// On older platform versions, ListView accepts footers only if one was added before
		// setAdapter. Adding and removing one here lets the scroll listener add it again later.
		list_lv.addFooterView(footerView);
		list_lv.setAdapter(adapter);
		list_lv.removeFooterView(footerView);
		list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header, so > 1 needs at least one record row. A list
				// whose only row is the header never starts a load.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& hasMore && totalItemCount > 1) {
					// Cleared before the delay so that further onScroll calls during the wait
					// don't start duplicate loads. The response sets it again if another page may
					// exist.
					hasMore = false;
					list_lv.addFooterView(footerView);
					// 延迟一秒后加载下一页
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

		// Must exist before the first request, because both response listeners read it.
		loadDialogUtil = new DialogUtil(mContext);
		getExchangeRecord();
	}

	private DialogUtil loadDialogUtil;

	private void getExchangeRecord() {
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", p + "");

		// json方式的gson新的定制请求

		GsonRequest<IntegralFlowInfo> request = new GsonRequest<IntegralFlowInfo>(WebSite.EXCHANGE_RECORD,
				IntegralFlowInfo.class, new Response.Listener<IntegralFlowInfo>() {
					@Override
					public void onResponse(IntegralFlowInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}

						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}

						if (p == 1) {
							data.clear();
						}

						if (result.getResult().getCode() == 10000) {
							ArrayList<IntegralFlow> list = result.getData()
									.getList();

							if (list != null && list.size() > 0) {

								data.addAll(list);

								// A page shorter than 20 is the last one. hasMore stays false and
								// no further loads happen.
								if (list.size() >= 20) {
									// Example: pages of 20 and then 7 rows leave data with 27
									// rows, p at 2 and hasMore false, so further scrolling
									// requests nothing.
									p++;
									hasMore = true;
								}
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();

						}
						adapter.notifyDataSetChanged();

						// The empty view follows the total of accumulated rows, not just this
						// page, so an empty later page keeps the earlier rows shown.
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// On failure hasMore stays false, so scrolling does not request the same
						// page again.
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						Toast.makeText(mContext, "获取兑换记录列表失败", Toast.LENGTH_SHORT)
								.show();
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
			finish();
			break;

		}

	}

}
