/*
 * Shows the user's orders in two tabs, unfinished and finished, loading them page by page from the
 * server through Volley into a pull-to-refresh XListView. Creating the view, a tab click, a
 * pull-down and a result from a detail screen all set p back to 1 and call getOrderInfo with the
 * current TYPE. A pull-up requests the next page only while hasMore is set. Each reply clears data
 * on page 1, appends the new orders, advances p and toggles between the list and the no-data
 * panel. The adapter is given this fragment, and toDetail opens a detail screen for an order; that
 * screen's result can trigger a reload.
 */
package com.selvanex.nees.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.OrderDetailBathroomActivity;
import com.selvanex.nees.OrderDetailHouseCleanActivity;
import com.selvanex.nees.OrderDetailHouseMovingActivity;
import com.selvanex.nees.R;
import com.selvanex.nees.adapter.OrderAdapter;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.OrderList;
import com.selvanex.nees.entity.OrderListInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private View view;
	private Context mContext;
	private RequestQueue requestQueue;
	private ImageView left_iv;
	private TextView title_tv, no_finish_tv, finish_tv, no_finish_bottom_tv,
			finish_bottom_tv, right_tv;
	private XListView list_lv;
	private View footerView, headerView;
	private LinearLayout no_data_ll;
	private OrderAdapter adapter;
	private DialogUtil loadDialogUtil;
	/**
	 * Always equal to this once onCreateView has run; it is handed to OrderAdapter.
	 */
	private OrderFragment instance;
	/**
	 * These values are sent as the "type" request parameter.
	 */
	private final int NO_FINISH = 2, FINISH = 1;
	/**
	 * The selected tab, starting on NO_FINISH. onResponse compares its request's type against this
	 * field.
	 */
	private int TYPE = NO_FINISH;
	/**
	 * The same list object is shared with the adapter and is only cleared or appended to, never
	 * replaced, so notifyDataSetChanged sees every change.
	 */
	private ArrayList<OrderList> data = new ArrayList<OrderList>();
	private boolean isEdit = false;
	/**
	 * Next page to request; a reply to a request sent with p == 1 replaces the list. Example: a
	 * page-1 reply with items moves p to 2, so the next load-more sends p=2.
	 */
	private int p = 1;
	/**
	 * Set by any reply that added items. onLoadMore clears it before sending, so a second pull-up
	 * while a page is pending shows the no-more toast instead of requesting the same page again.
	 */
	private boolean hasMore = false;

	public OrderFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_fragment, null);
		mContext = getActivity();
		instance = this;
		// A new queue for each created view; onDestroyView stops it.
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
		return view;
	}

	private void initview() {
		left_iv = (ImageView) view.findViewById(R.id.left_iv);
		left_iv.setVisibility(View.GONE);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("我的订单");
		right_tv = (TextView) view.findViewById(R.id.right_tv);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_header, null);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_footer, null);
		no_finish_tv = (TextView) view.findViewById(R.id.no_finish_tv);
		no_finish_tv.setOnClickListener(this);
		no_finish_bottom_tv = (TextView) view
				.findViewById(R.id.no_finish_bottom_tv);
		finish_tv = (TextView) view.findViewById(R.id.finish_tv);
		finish_tv.setOnClickListener(this);
		finish_bottom_tv = (TextView) view.findViewById(R.id.finish_bottom_tv);
		no_data_ll = (LinearLayout) view.findViewById(R.id.no_data_ll);
		list_lv = (XListView) view.findViewById(R.id.list_lv);
		// Pull-up at the list end calls onLoadMore; pull-down calls onRefresh.
		list_lv.setPullLoadEnable(true);
		adapter = new OrderAdapter(getActivity(), data, instance);
		list_lv.setXListViewListener(this);
		list_lv.setAdapter(adapter);
		// Initial load of the unfinished tab, because TYPE starts as NO_FINISH.
		refresh(0);
	}

	/**
	 * Type 3 delays the reload by 4000 ms, posted to the main thread; any other value reloads at once.
	 * The first call only creates the dialog, and later calls show it if it is hidden.
	 */
	private void refresh(int type) {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			if (!loadDialogUtil.isShow()) {
				loadDialogUtil.show();
			}
		}
		if (type == 3) {
			view.postDelayed(new Runnable() {
				public void run() {
					getOrderData();
				}
			}, 4000); // 延迟4秒执行
		} else {
			getOrderData();
		}
	}

	/**
	 * Restyles both tab labels and underlines to match TYPE, then reloads that tab from page 1.
	 */
	private void getOrderData() {
		if (TYPE == NO_FINISH) {
			no_finish_tv.setTextColor(getActivity().getResources().getColor(
					R.color.order_textpress));
			no_finish_bottom_tv.setVisibility(View.VISIBLE);
			finish_tv.setTextColor(getActivity().getResources().getColor(
					R.color.order_textnormal));
			finish_bottom_tv.setVisibility(View.GONE);
			isEdit = false;
		} else {
			no_finish_tv.setTextColor(getActivity().getResources().getColor(
					R.color.order_textnormal));
			no_finish_bottom_tv.setVisibility(View.GONE);
			finish_tv.setTextColor(getActivity().getResources().getColor(
					R.color.order_textpress));
			finish_bottom_tv.setVisibility(View.VISIBLE);
			right_tv.setText("编辑");
		}
		p = 1;
		getOrderInfo(TYPE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for ORDER_DETAIL reloads at once. Result code 3, for any request code,
		// reloads after the delay in refresh.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Global.ORDER_DETAIL:
				refresh(0);
				break;
			}
		} else if (resultCode == 3) {
			refresh(3);
		}
	}

	/**
	 * Request parameters are the map from GetMap plus the page p and the tab type. Because p is
	 * read here, each request carries the page current at send time.
	 */
	private void getOrderInfo(int type) {
		HashMap<String, String> map = GetMap.getMap(getActivity());
		map.put("p", p + "");
		map.put("type", type + "");
		GsonRequest<OrderListInfo> request = new GsonRequest<OrderListInfo>(
				WebSite.MY_ORDER, OrderListInfo.class,
				new Response.Listener<OrderListInfo>() {

					@Override
					public void onResponse(OrderListInfo result) {
						// A reply for the tab the user has left is dropped; the new tab's reply follows.
						if (type != TYPE) {
							return;
						}
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						// The footer removal runs only when the list reports at least one footer
						// view.
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						// The clear happens before the result code is checked. A failed page-1
						// reply therefore leaves data empty and shows the no-data panel.
						if (p == 1) {
							data.clear();
						}
						// Only code 10000 leads to reading the list; any other code shows the
						// server's message and keeps what is already loaded.
						if (result.getResult().getCode() == 10000) {
							ArrayList<OrderList> list = result.getData()
									.getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
								adapter.notifyDataSetChanged();
								if (p == 1) {
									list_lv.setSelection(0);
								}
								// The page advances only when items arrived. An empty page leaves
								// p and hasMore unchanged.
								p++;
								hasMore = true;
							} else {

								adapter.notifyDataSetChanged();
							}
						} else {
							adapter.notifyDataSetChanged();
							Toast.makeText(getActivity(),
									result.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						// Ends the header and footer loading states whichever branch ran.
						onLoad();
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
							list_lv.setVisibility(View.GONE);
						} else {
							no_data_ll.setVisibility(View.GONE);
							list_lv.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the loaded data is kept. After a failed load-more,
						// hasMore stays false, so further pull-ups show the no-more toast until a
						// reply adds items.
						if (loadDialogUtil.isShow()) {
							loadDialogUtil.dismiss();
						}
						adapter.notifyDataSetChanged();
						onLoad();
						if (data.size() == 0) {
							no_data_ll.setVisibility(View.VISIBLE);
							list_lv.setVisibility(View.GONE);
						} else {
							no_data_ll.setVisibility(View.GONE);
							list_lv.setVisibility(View.VISIBLE);
						}
						Toast.makeText(getActivity(), "获取订单信息失败,请稍候再尝试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * Order types 1–3 open the bathroom screen, 4 the house-clean screen and 5 the house-moving
	 * screen; any other type opens nothing. Starting for result with Global.ORDER_DETAIL lets
	 * onActivityResult reload the list.
	 */
	public void toDetail(String id, int type, int status) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		switch (type) {
		case 4:
			Intent toOrderDetailHouseCleanActivity = new Intent(mContext,
					OrderDetailHouseCleanActivity.class);
			toOrderDetailHouseCleanActivity.putExtras(bundle);
			startActivityForResult(toOrderDetailHouseCleanActivity, Global.ORDER_DETAIL);
			break;
		case 1:
		case 2:
		case 3:
			Intent toOrderDetailBathroomActivityIntent = new Intent(mContext,
					OrderDetailBathroomActivity.class);
			toOrderDetailBathroomActivityIntent.putExtras(bundle);
			startActivityForResult(toOrderDetailBathroomActivityIntent, Global.ORDER_DETAIL);
			break;
		case 5:
			Intent toOrderDetailHouseMovingActivity = new Intent(mContext,
					OrderDetailHouseMovingActivity.class);
			toOrderDetailHouseMovingActivity.putExtras(bundle);
			startActivityForResult(toOrderDetailHouseMovingActivity, Global.ORDER_DETAIL);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Does the same restyling as getOrderData, but only when the tab actually changes, so
		// clicking the current tab sends no request.
		switch (v.getId()) {
		case R.id.no_finish_tv:
			if (TYPE != NO_FINISH) {
				TYPE = NO_FINISH;
				no_finish_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.order_textpress));
				no_finish_bottom_tv.setVisibility(View.VISIBLE);
				finish_tv.setTextColor(getActivity().getResources().getColor(
						R.color.order_textnormal));
				finish_bottom_tv.setVisibility(View.GONE);
				isEdit = false;
				// If the dialog does not exist yet it is only created here, not shown.
				if (loadDialogUtil == null) {
					loadDialogUtil = new DialogUtil(getActivity());
				} else {
					loadDialogUtil.show();
				}
				p = 1;
				getOrderInfo(TYPE);
			}
			break;
		case R.id.finish_tv:
			if (TYPE != FINISH) {
				TYPE = FINISH;
				no_finish_tv.setTextColor(getActivity().getResources()
						.getColor(R.color.order_textnormal));
				no_finish_bottom_tv.setVisibility(View.GONE);
				finish_tv.setTextColor(getActivity().getResources().getColor(
						R.color.order_textpress));
				finish_bottom_tv.setVisibility(View.VISIBLE);
				right_tv.setText("编辑");
				if (loadDialogUtil == null) {
					loadDialogUtil = new DialogUtil(getActivity());
				} else {
					loadDialogUtil.show();
				}
				p = 1;
				getOrderInfo(TYPE);
			}
			break;
		}
	}

	/**
	 * Ends both pull states and sets the label shown as the last refresh time.
	 */
	private void onLoad() {
		list_lv.stopRefresh();
		list_lv.stopLoadMore();
		list_lv.setRefreshTime("刚刚");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	@Override
	public void onRefresh() {
		// A pull-down reloads page 1 without the loading dialog.
		p = 1;
		getOrderInfo(TYPE);
	}

	@Override
	public void onLoadMore() {
		log.e("加载更多");
		if (hasMore) {
			hasMore = false;
			getOrderInfo(TYPE);
		} else {
			list_lv.stopRefresh();
			list_lv.stopLoadMore();
			Toast.makeText(mContext, "没有更多内容了", Toast.LENGTH_SHORT).show();
		}
	}
}
