/*
 * Shows a paged list of the user's vouchers from the server in a ListView with no header row.
 * initview sets up the list and loads page p=1. Reaching the last row while hasMore is set clears
 * hasMore, shows the footer and, after a one-second background wait, sends a message to handler,
 * whose callback calls getVouchersInfo on the main thread. The listeners append rows, advance p,
 * reset hasMore and switch the empty-state layout. The Volley queue is created in onCreate and
 * stopped in onDestroy.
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
import com.selvanex.nees.adapter.MyVouchersAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.MyVouchers;
import com.selvanex.nees.entity.MyVouchersInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class MyVouchersActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView title_tv;
	private ListView list_lv;
	private View footerView;
	private LinearLayout no_data_ll;
	private MyVouchersAdapter adapter;
	/**
	 * Backing list handed to the adapter; responses change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyVouchers> data = new ArrayList<MyVouchers>();
	/**
	 * True only after a full page, and set to false before each scroll load, so each trigger
	 * starts one request.
	 */
	private boolean hasMore = false;
	/**
	 * Page number sent as "p"; starts at 1 and rises by one per full page.
	 */
	private int p = 1;

	private DialogUtil loadDialogUtil;
	// queue
	private RequestQueue requestQueue;

	/**
	 * Runs on the main thread, where the handler was built, so getVouchersInfo can update views;
	 * the message is only a signal.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			getVouchersInfo();
			return false;
		}
	};
	private Handler handler = new Handler(callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vouchers_activity);
		mContext = this;

		// queue
		requestQueue = Volley.newRequestQueue(mContext);

		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Halts the queue so pending requests do not go out after the activity ends.
		requestQueue.stop();
	}

	private void initview() {
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.xlistview_footer, null);

		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("我的抵用卷");

		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		list_lv = (ListView) findViewById(R.id.list_lv);
		adapter = new MyVouchersAdapter(mContext, data);
		// Adding the footer before setAdapter lets the list wrap the adapter so the footer can be
		// added and removed later; it stays hidden until a load begins.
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
				// With no header, any row makes totalItemCount > 0. hasMore is cleared before the
				// load so further scroll events do not queue duplicates.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& hasMore && totalItemCount > 0) {
					hasMore = false;
					list_lv.addFooterView(footerView);
					// Waits one second off the main thread, then hands control back through the
					// handler.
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
		getVouchersInfo();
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

	private void getVouchersInfo() {
		// Adds the current page to the shared parameter map, e.g. "p" = "1" on the first load.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", p + "");
		GsonRequest<MyVouchersInfo> request = new GsonRequest<MyVouchersInfo>(
				WebSite.MY_VOUCHERS, MyVouchersInfo.class,
				new Response.Listener<MyVouchersInfo>() {

					@Override
					public void onResponse(MyVouchersInfo result) {
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}

						// The first page replaces any old rows; later pages are added after them.
						if (p == 1) {
							data.clear();
						}
						// Rows are taken only for code 10000; other codes show the server's
						// message and leave the list as is.
						if (result.getResult().getCode() == 10000) {
							ArrayList<MyVouchers> list = result.getData()
									.getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
								// 20 rows advances p, for example from 1 to 2. Fewer rows leave
								// hasMore false and stop paging.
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
						// The empty-state layout is visible only while no rows are held.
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
						// Removes the loading footer after a failure. hasMore stays false, so no
						// further scroll load starts.
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
						} else {
							no_data_ll.setVisibility(View.GONE);
						}
						Toast.makeText(mContext, "获取抵用卷信息失败",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

}
