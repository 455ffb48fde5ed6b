/*
 * Shows one profile, chosen by the usid extra, with a paged list of its comments. getCommentInfo
 * posts the id and page p; the first page fills the header fields and resets the list, and every
 * page appends its comments. When the list is scrolled to the end and hasMore is set, the scroll
 * listener adds a loading footer. A background thread then waits one second and messages handler,
 * whose callback requests the next page. Pages of 20 or more comments advance p and set hasMore
 * again.
 */
package com.selvanex.nees;

import android.annotation.SuppressLint;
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
import com.selvanex.nees.adapter.CommentListAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CommentList;
import com.selvanex.nees.entity.MasterData;
import com.selvanex.nees.entity.MasterInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.MyImageLoader;
import com.selvanex.nees.util.TextUtil;
import com.selvanex.nees.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 师傅主页
 * */
public class MasterDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private String usid;
	
	private RequestQueue requestQueue;
	
	//标题
	private TextView title_tv;
	
	private RoundImageView photo_riv;
	private TextView name_tv,service_number_tv,code_tv,grade_tv;
	
	private ListView list_lv;
	private CommentListAdapter adapter;
	private ArrayList<CommentList> data = new ArrayList<CommentList>();
	
	private LinearLayout no_data_ll;
	
	private View footerView;
	
	/**
	 * Set only after a page returns at least 20 comments, and cleared as soon as the scroll
	 * listener starts the next fetch, so one scroll triggers one request.
	 */
	private boolean hasMore = false;
	/**
	 * Page number sent as "p", from 1. Page 1 also fills the header fields and clears earlier comments.
	 */
	private int p =1;
	
	private DialogUtil loadDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.macter_detail_activity);
		mContext = MasterDetailActivity.this;
		requestQueue = Volley.newRequestQueue(mContext);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	@SuppressLint("NewApi")
	private void initview(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras usid stays null; with extras but no such key it becomes an empty
			// string.
			usid = bundle.getString("usid", "");
		}
		footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		findViewById(R.id.back_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("师傅主页");
		
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		photo_riv = (RoundImageView) findViewById(R.id.photo_riv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		service_number_tv = (TextView) findViewById(R.id.service_number_tv);
		code_tv = (TextView) findViewById(R.id.code_tv);
		grade_tv = (TextView) findViewById(R.id.grade_tv);
		
		list_lv = (ListView) findViewById(R.id.list_lv);
		adapter = new CommentListAdapter(mContext, data);
		// Adding the footer before setAdapter and removing it right away lets the list take
		// addFooterView later, since older Android versions accept footers only before the adapter
		// is set.
		list_lv.addFooterView(footerView);
		list_lv.setAdapter(adapter);
		list_lv.removeFooterView(footerView);
		list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end is reached when the last visible position equals totalItemCount;
				// totalItemCount > 0 keeps an empty list from firing.
				if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && totalItemCount > 0) {
					hasMore = false;
					list_lv.addFooterView(footerView);
					// Sleeps off the UI thread so the footer stays visible for about one second,
					// then hands off through handler so the request starts on the UI thread.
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
		
		getCommentInfo();
	}
	
	/**
	 * 获取评论信息
	 * */
	private void getCommentInfo(){
		// Starts from the map GetMap returns for this context and adds the id and the page.
		HashMap<String, String> params = GetMap.getMap(mContext);
		params.put("id", usid);
		params.put("p", p + "");
		
		GsonRequest<MasterInfo> commentRequest = new GsonRequest<MasterInfo>(WebSite.MASTER_DETAIL, MasterInfo.class,new Response.Listener<MasterInfo>() {

			@Override
			public void onResponse(MasterInfo response) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
				// The loading footer is dropped on both success and error before the list is
				// updated.
				if (list_lv.getFooterViewsCount() > 0) {
					list_lv.removeFooterView(footerView);
				}
				if (response.getResult().getCode() == 10000) {
					MasterData master = response.getData();
					if (master != null) {
						// Only page 1 refreshes the header and clears data, so later pages append
						// to the comments already shown.
						if (p == 1) {
							grade_tv.setText(master.getStart_average());
							MyImageLoader.getInstance().displayImage(master.getHead_img(), photo_riv);
							service_number_tv.setText(master.getService_num());
							String idCard = master.getId_card();
							// For values longer than 10 characters, the text at index 4 to 9 is
							// used as a regex pattern and each match becomes seven asterisks; with
							// a single match, an 18-character value keeps its first 4 and last 8
							// characters. Shorter or empty values are shown unchanged.
							if (!TextUtil.getInstance().isEmpty(idCard) && idCard.length() > 10) {
								code_tv.setText(idCard.replaceAll(idCard.substring(4,10),"*******"));
							}else{
								code_tv.setText(idCard);
							}
							name_tv.setText(master.getNick_name());
							data.clear();
						}
						ArrayList<CommentList> list = master.getList();
						if (list != null && list.size() > 0) {
							data.addAll(list);
							// A page of 20 or more moves p forward and allows another fetch; for
							// example, 20 comments on page 1 set p to 2, while 7 comments end the
							// paging.
							if (list.size() >= 20) {
								p++;
								hasMore = true;
							}
						}
					}
				} else {
					Toast.makeText(mContext, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				// The empty placeholder shows whenever data ends up empty, on success and on error
				// alike.
				if (data.size() == 0) {
					no_data_ll.setVisibility(View.VISIBLE);
				}else{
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
				if (data.size() == 0) {
					no_data_ll.setVisibility(View.VISIBLE);
				}else{
					no_data_ll.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		}, params);
		requestQueue.add(commentRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message arg0) {
			// Runs on the UI thread after the one-second delay and fetches whichever page p
			// currently holds.
			getCommentInfo();
			return false;
		}
	};
	private Handler handler = new Handler(callback);
}
