/*
 * Lets the user pick a service address from a paged POI search limited to the current city, then
 * returns the chosen place to the caller. Typing resets the page to 0 and starts a new search, and
 * an empty entry falls back to the default keyword. Each search builds a fresh query, and its
 * answer arrives in onPoiSearched. A non-empty page there appends its items, sets hasMore and
 * advances p. Scrolling to the end then shows the footer and, after a one-second wait on a worker
 * thread, posts to the handler, which searches the next page. Tapping a row returns its address,
 * city, coordinates, title and the city id, then finishes.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.log;
import com.selvanex.nees.adapter.RepairAddressAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.util.TextUtil;

import java.util.ArrayList;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    private Context mContext;

    private TextView title_tv, right_tv;
    private EditText search_et;
    private ListView list_lv;
    private View footerView;

    private RepairAddressAdapter adapter;

    private ArrayList<PoiItem> data = new ArrayList<PoiItem>();

    private PoiSearch mPoiSearch;
    private PoiSearch.Query query;

    /**
     * Zero-based page index for the next search. It is reset to 0 on each text change and raised
     * by one after every non-empty page.
     */
    private int p = 0;
    private String keyword = "小区";

    /**
     * True only between a non-empty page and the next scroll to the end of the list.
     */
    private boolean hasMore = false;

	/**
	 * City id of the current city, read again on every search and returned with the chosen place.
	 */
	private String cid;
	
	private Handler.Callback callback=new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			gaoMapPoi();
			return false;
		}
	};
	/**
	 * Created during construction with no looper given, so it is bound to the thread that builds
	 * the activity. gaoMapPoi therefore runs there, not on the sleeping worker thread.
	 */
	private Handler handler=new Handler(callback);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_address_activity);

        mContext = this;
        initview();
    }

    private void initview() {

        footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);

        findViewById(R.id.left_iv).setOnClickListener(this);

        title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("服务地址");
        right_tv = (TextView)findViewById(R.id.right_tv);
        right_tv.setText("取消");
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);

        search_et = (EditText)findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                // Each edit restarts from page 0, so onPoiSearched clears the list before adding
                // the new keyword's first page.
                p = 0;
                if (TextUtil.getInstance().isEmpty(keyword)) {
                    keyword = "小区";
                }
                gaoMapPoi();
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        list_lv = (ListView)findViewById(R.id.list_lv);
        adapter = new RepairAddressAdapter(mContext, data);
        // The footer is added before setAdapter and removed right after, so the list wraps the
        // adapter in a form that accepts the footer again while a page loads.
        list_lv.addFooterView(footerView);
        list_lv.setAdapter(adapter);
        list_lv.removeFooterView(footerView);

        list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The last row is on screen when first plus visible equals total; for example,
                // rows 12 to 19 of 20 give 12 + 8 = 20. hasMore is cleared at once, so the many
                // onScroll calls at the end queue just one page.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && hasMore && totalItemCount > 0) {
                    hasMore = false;
                    // The loading row is no item, so tapping it selects nothing.
                    list_lv.addFooterView(footerView, null, false);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Waits one second on this worker thread, then hands the search to
								// the handler instead of running it here.
								Thread.sleep(1000);
								handler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();;
                }
            }
        });
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only item rows take clicks, so position indexes data directly.
                PoiItem poiItem = data.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("address", poiItem.getSnippet());
                bundle.putString("city", poiItem.getCityName());
                bundle.putString("latitude", poiItem.getLatLonPoint().getLatitude()+"");
                bundle.putString("longitude", poiItem.getLatLonPoint().getLongitude()+"");
                bundle.putString("name", poiItem.getTitle());
                bundle.putString("cityid", cid);

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        gaoMapPoi();
    }

    private void gaoMapPoi() {
		 
		// Reads the saved current city for the logged-in user's id. Without one, no search starts,
		// a message is shown and p and hasMore stay as they were.
		CurrentCity cc=SpConfig.getInstance(mContext).getCurrentCity(SpConfig.getInstance(mContext).getUserInfo().getId());
		log.e("keyword"+keyword);
		if(cc!=null){
			cid=cc.getCid();
			 query = new PoiSearch.Query(keyword, "", cc.getCity());// 第一个参数表示搜索关键字，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		        query.setPageNum(p);// 设置查询页码
		        query.setPageSize(20);// 设置每页最多返回多少条 poiitem
		        query.setCityLimit(true);// 设置是否只返回指定城市的数据
		        // A new PoiSearch is made on every call, so the query field always holds the
		        // latest query, which onPoiSearched compares against.
		        mPoiSearch = new PoiSearch(mContext, query);
		        mPoiSearch.setOnPoiSearchListener(this);
		        mPoiSearch.searchPOIAsyn();
		}else{
			Toast.makeText(mContext, "未获取到您的城市信息", Toast.LENGTH_SHORT).show();
		}
       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                finish();
                break;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The footer is removed before any check, so it goes away even when the answer failed or
        // is stale.
        if (list_lv.getFooterViewsCount() > 0) {
            list_lv.removeFooterView(footerView);
        }
        // A failed search brings no result, and only the answer to the latest search is shown, so
        // an earlier keyword's page can't move p or mix into the list.
        if (rCode != 1000 || !query.equals(result.getQuery())) {
            return;
        }

        // Page 0 means a new keyword or the first load, so earlier results are dropped before it
        // is added.
        if (p == 0) {
            data.clear();
        }

        ArrayList<PoiItem> list = result.getPois();
        // An empty page leaves p and hasMore unchanged, so scrolling to the end loads nothing
        // more.
        if(list!=null && list.size()>0) {
            if (list.size() > 0) {
                hasMore = true;
                // Any non-empty page sets hasMore, even one shorter than 20. For example, a 5-item
                // page 0 moves p to 1, and the next scroll to the end asks for page 1.
                p++;
            }
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();

    }
}
