/*
 * Shows a paged list of recommendation entries fetched with Volley and the app's GsonRequest, in a
 * ListView with a fixed header row. initview builds the list and requests page p=1. When the user
 * scrolls to the bottom while hasMore is set, hasMore is cleared, the footer is shown, and after a
 * one-second wait on a background thread a message goes to handler, whose callback calls getInfo
 * for the next page on the main thread. getInfo's listeners append rows, advance p, reset hasMore
 * and toggle the empty-state layout; both listeners remove the footer. The request queue lives
 * from onCreate until onDestroy.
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
import com.selvanex.nees.adapter.MyRecommendAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.MyRecommend;
import com.selvanex.nees.entity.MyRecommendInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecommendActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView title_tv;
	private ListView list_lv;
	private View headerView, footerView;
	private LinearLayout no_data_ll;
	private MyRecommendAdapter adapter;
	/**
	 * Row list shared with the adapter; the response listener changes it in place and then
	 * notifies the adapter.
	 */
	private ArrayList<MyRecommend> data = new ArrayList<MyRecommend>();
	/**
	 * Set only after a full page arrives and cleared as soon as a load starts, so one scroll past
	 * the end makes at most one request.
	 */
	private boolean hasMore = false;
	/**
	 * Next page number, sent as "p"; starts at 1 and grows by one for each full page.
	 */
	private int p = 1;

	private DialogUtil loadDialogUtil;
	// queue
	private RequestQueue requestQueue;

	/**
	 * The handler is built on the main thread while the activity is constructed, so this callback
	 * runs there and getInfo may touch views; the message content is ignored.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			getInfo();
			return false;
		}
	};
	private Handler handler = new Handler(callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommend_activity);
		mContext = this;

		// queue
		requestQueue = Volley.newRequestQueue(mContext);

		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that queued requests are not sent once the screen is
		// gone.
		requestQueue.stop();
	}

	private void initview() {
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.order_header, null);
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.xlistview_footer, null);

		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("我的推荐");

		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new MyRecommendAdapter(mContext, data);
		// The footer is added before setAdapter so the list wraps the adapter and accepts footer
		// changes later; it is removed at once and only re-added while a page loads.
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
				// totalItemCount counts the header, so > 1 needs at least one more row. Clearing
				// hasMore first keeps later scroll callbacks from starting a second load.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& hasMore && totalItemCount > 1) {
					hasMore = false;
					list_lv.addFooterView(footerView);
					// The sleep runs off the main thread; sendEmptyMessage hands control back to
					// the handler, which calls getInfo.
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
		getInfo();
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

	private void getInfo() {
		// Starts from the shared parameter map and adds the page number, e.g. "p" = "2" for the
		// second page.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", p + "");
		GsonRequest<MyRecommendInfo> request = new GsonRequest<MyRecommendInfo>(
				WebSite.MY_RECOMMEND, MyRecommendInfo.class,
				new Response.Listener<MyRecommendInfo>() {

					@Override
					public void onResponse(MyRecommendInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}

						// Only the first page replaces the list; later pages are appended.
						if (p == 1) {
							data.clear();
						}
						// Only code 10000 adds rows; any other code shows the server's message and
						// keeps the current rows.
						if (result.getResult().getCode() == 10000) {
							ArrayList<MyRecommend> list = result.getData()
									.getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
								// A short page ends paging. For example, 20 rows moves p from 1 to
								// 2, while 7 rows leaves hasMore false and no further load
								// follows.
								if (list.size() >= 20) {
									hasMore = true;
									p++;
								}
							}
						} else {
							Toast.makeText(mContext,
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
						// Shows the empty-state layout only when no rows are held, e.g. a first
						// page whose list is empty.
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
						// Drops the loading footer after a failed page. hasMore stays false, so
						// scrolling starts no further loads.
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.GONE);
						}
						Toast.makeText(mContext, "获取我的推荐用户信息失败",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

}
