/*
 * Shows the user's points total in a list header above a paged list of point exchange offers, and
 * opens detail screens from it. onCreate builds the views in initview, which loads page 1 through
 * getIntegral. Reaching the bottom while hasMore is set adds a loading footer and, after a
 * one-second background wait, messages handler, whose callback calls getIntegral for page p on the
 * UI thread. The response listener appends rows, advances p and decides hasMore. Tapping an offer
 * starts IntegralExchangeDetailActivity for a result, and an OK result makes getUserInfo refresh
 * the points text.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.IntegralExhcangeAdapter;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.IntegralExchange;
import com.selvanex.nees.entity.IntegralExchangeInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.entity.UserInfos;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分
 * 
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Volley queue owned by this screen, created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	private TextView title_tv;
	private UserInfo userInfo;
	private ListView list_lv;
	private View footerView;
	private View headerView;
	/**
	 * Set only by a response holding a full page; onScroll clears it before each load, so it
	 * allows just one request for the next page.
	 */
	private boolean hasMore = false;
	private TextView integral_tv;
	private DialogUtil loadDialogUtil;
	private IntegralExhcangeAdapter adapter;
	/**
	 * Backing list shared with the adapter; list positions are one higher than indexes here
	 * because of the header view.
	 */
	private ArrayList<IntegralExchange> data = new ArrayList<IntegralExchange>();
	/**
	 * Page number sent as parameter p; starts at 1 and advances only after a full page arrives.
	 */
	private int p = 1;
	/**
	 * Points text from the "integral" extra, "0" when the key is absent; it stays null if the
	 * intent has no extras.
	 */
	private String integral;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_activity);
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
		userInfo = SpConfig.getInstance(mContext).getUserInfo();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			integral = bundle.getString("integral", "0");
		}
		
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = ((TextView) findViewById(R.id.title_tv));
		title_tv.setText("积分");
		
		headerView = LayoutInflater.from(mContext).inflate(R.layout.integral_header, null);
		integral_tv = (TextView) headerView.findViewById(R.id.integral_tv);
		integral_tv.setText(integral);
		headerView.findViewById(R.id.integral_detail_ll).setOnClickListener(this);
		headerView.findViewById(R.id.exchange_record_ll).setOnClickListener(this);
		
		footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.addHeaderView(headerView);
		adapter = new IntegralExhcangeAdapter(mContext, data);
		// The footer is added before setAdapter and removed right after, so the list wraps the
		// adapter with header and footer support; the later addFooterView in onScroll relies on
		// that on older platform versions.
		list_lv.addFooterView(footerView);
		list_lv.setAdapter(adapter);
		list_lv.removeFooterView(footerView);
		list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header always counts as one item, so totalItemCount > 1 means at least one
				// exchange row is loaded. hasMore is cleared at once so the repeated onScroll
				// calls while at the bottom start only one load.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& hasMore && totalItemCount > 1) {// 滚到最底部
					hasMore = false;
					// The loading row is no item, so tapping it selects nothing.
					list_lv.addFooterView(footerView, null, false);
					// The thread only waits one second and then messages handler, so the request
					// itself is issued on the UI thread where handler was created.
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
		
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Position 0 is the header, so position n maps to data index n-1; for example,
				// tapping position 3 opens the offer at data.get(2).
				if (position > 0) {
					IntegralExchange integralExchange = data.get(position-1);
					Intent toIntegralExchangeDetailActivityIntent = new Intent(mContext, IntegralExchangeDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", integralExchange.getId());
					bundle.putString("integral_num", integralExchange.getIntegral_num());
					bundle.putString("money", integralExchange.getMoney());
					toIntegralExchangeDetailActivityIntent.putExtras(bundle);
					// Started for a result so that a successful exchange returns RESULT_OK to
					// onActivityResult, which refreshes the points.
					startActivityForResult(toIntegralExchangeDetailActivityIntent, Global.INTEGRALEXCHANGE);
				}
			}
		});
		
		loadDialogUtil = new DialogUtil(mContext);
		getIntegral();
	}
	
	
	/**
	 * Activity回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code Global.INTEGRALEXCHANGE triggers a refresh; cancelled
		// or other results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Global.INTEGRALEXCHANGE:
				getUserInfo();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(mContext);
		} else {
			loadDialogUtil.show();
		}
		HashMap<String, String> map = GetMap.getMap(mContext);
		// Fetches the user's profile and writes its integral value into the header text; only
		// result code 10000 with non-null data updates it, and any other code shows the server's
		// message.
		GsonRequest<UserInfos> request = new GsonRequest<UserInfos>(WebSite.GET_USER_INFO, UserInfos.class, 
		new Response.Listener<UserInfos>() {
					@Override
					public void onResponse(UserInfos result) {
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						if (result.getResult().getCode() == 10000) {
							UserInfo uInfo = result.getData();
							if (uInfo != null) {
								integral_tv.setText(uInfo.getIntegral());
							} else {
								Toast.makeText(mContext, "获取用户信息失败",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(),Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						Toast.makeText(mContext, "获取用户信息失败",Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * 获取积分兑换相关数据
	 */
	private void getIntegral() {
		// Requests page p with the common parameters from GetMap; the listener below is the only
		// place that advances p or sets hasMore.
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", p + "");
		GsonRequest<IntegralExchangeInfo> request = new GsonRequest<IntegralExchangeInfo>(WebSite.INTEGRAL_EXHCANGE, IntegralExchangeInfo.class,
		new Response.Listener<IntegralExchangeInfo>() {
					@Override
					public void onResponse(IntegralExchangeInfo result) {
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						if (p == 1) {
							data.clear();
						}
						// The loading footer added in onScroll is removed on every response,
						// whether or not the page held rows.
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						if (result.getResult().getCode() == 10000) {
							// For example, page 1 with 20 rows sets p to 2 and hasMore; a later
							// page of 7 rows brings data to 27 and leaves hasMore false.
							ArrayList<IntegralExchange> list = result.getData().getList();
							if (list != null && list.size() > 0) {
								data.addAll(list);
								// Only a full page of 20 enables the next load and advances p. A
								// shorter page, an empty list or an error code leaves hasMore
								// false, so paging stops.
								if (list.size() >= 20) {
									hasMore = true;
									p = p + 1;
								}
							}
						} else {
							Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
						// Runs for every outcome, so an error code on page 1 shows the cleared,
						// empty list.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// hasMore is still false here, so no further page is requested after a
						// failed load.
						if (loadDialogUtil.isShow())
							loadDialogUtil.dismiss();
						if (list_lv.getFooterViewsCount() > 0) {
							list_lv.removeFooterView(footerView);
						}
						Toast.makeText(mContext, "获取抵用卷列表失败",Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request);
	}
	
	/**
	 * 滑动到底部时，调用接口
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			getIntegral();
			return false;
		}
	};
	private Handler handler = new Handler(callback);

	/**
	 * 控制返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and the title's left button both set RESULT_OK before finishing, so the caller gets
		// an OK result from either exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
	
	/**
	 * 控件点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.integral_detail_ll:
			// 积分明细
			Intent toIntegralDetailActivity = new Intent(mContext, IntegralDetailActivity.class);
			startActivity(toIntegralDetailActivity);
			break;
		case R.id.exchange_record_ll:
			// 兑换记录
			Intent toExchangeRecordActivityIntent = new Intent(mContext, ExchangeRecordActivity.class);
			startActivity(toExchangeRecordActivityIntent);
			break;
		default:
			break;
		}
		
	}

}
