/*
 * Shows the cost breakdown of one order as a paged list loaded from the server, with page numbers
 * starting at 1. The order id comes from the starting intent. getDetail sends the order id and
 * page to the detail endpoint through this screen's Volley queue. Its success handler clears the
 * list and sets the total on page 1, appends rows, and sets hasMore and advances p only after a
 * full page. Scrolling to the last row with hasMore set adds a loading footer; one second later a
 * worker thread posts to the handler, which calls getDetail for the next page. Both response
 * handlers remove the footer and show or hide the empty-state view by list size.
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
import com.selvanex.nees.adapter.SeeDetailAdapter;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.OrderCostDetailInfo;
import com.selvanex.nees.entity.OrderCostList;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * One queue per screen, created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private DialogUtil loadDialogUtil;

    private TextView title_tv;
    private TextView money_tv;
    private LinearLayout no_data_ll;
    private ListView list_lv;
    private View footerView;

    private SeeDetailAdapter adapter;

    private ArrayList<OrderCostList> data = new ArrayList<OrderCostList>();

    private String oid;//订单id
    /**
     * Page number sent as p, starting at 1. It advances only after a page of 20 or more rows.
     */
    private int p = 1;
    private boolean hasMore = false;

    private Handler.Callback callback=new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			getDetail();
			return false;
		}
	};
	/**
	 * Created during construction with no looper given, so getDetail runs on the thread that built
	 * the activity, not on the worker thread that posts to it.
	 */
	private Handler handler=new Handler(callback);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.see_detail_activity);

        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's queue together with the activity.
        requestQueue.stop();
    }

    @SuppressLint("NewApi") private void initview() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, oid stays null; if the extras lack the key, it becomes an empty
            // string.
            oid = bundle.getString("oid", "");
        }
        footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        findViewById(R.id.left_iv).setOnClickListener(this);

        title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("查看明细");
        money_tv = (TextView)findViewById(R.id.money_tv);
        no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);

        list_lv = (ListView)findViewById(R.id.list_lv);

        adapter = new SeeDetailAdapter(mContext, data);

        // Adding the footer before setAdapter and removing it after lets the list take the loading
        // footer again during later loads.
        list_lv.addFooterView(footerView);
        list_lv.setAdapter(adapter);
        list_lv.removeFooterView(footerView);

        list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
                // Starts the next page only when the last row is visible, more pages are expected
                // and the list is not empty. Clearing hasMore first stops repeated onScroll calls
                // from queuing more loads.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && hasMore && totalItemCount > 0) {
                    hasMore = false;
                    list_lv.addFooterView(footerView);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Sleeps one second off the UI thread, then signals the handler,
								// which sends the actual request.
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

        loadDialogUtil = new DialogUtil(mContext);

        getDetail();
    }

    /**
     * 获得订单费用明细
     */
    private void getDetail() {
        // Starts from the base parameters GetMap builds, then adds the order id and the page being
        // asked for.
        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("oid", oid);
        map.put("p", p + "");
        GsonRequest<OrderCostDetailInfo> request = new GsonRequest<OrderCostDetailInfo>(WebSite.SEE_DETAIL, OrderCostDetailInfo.class, new Response.Listener<OrderCostDetailInfo>() {
            @Override public void onResponse(OrderCostDetailInfo result) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }

                if (list_lv.getFooterViewsCount() > 0) {
                    list_lv.removeFooterView(footerView);
                }

                // On page 1, the list is emptied and the total set before the result code is
                // checked. A first page answered with an error code therefore shows an empty list
                // and the server's message.
                if (p == 1) {
                    data.clear();
                    money_tv.setText(result.getData().getTotal_money() + "");
                }
                // 10000 is the success code. Any other code shows the server's message and adds
                // nothing, so hasMore stays false.
                if (result.getResult().getCode() == 10000) {
                    ArrayList<OrderCostList> list = result.getData().getList();
                    if(list!=null && list.size()>0) {
                        data.addAll(list);
                        // A full page of 20 or more means another page may exist. For example, 20
                        // rows move p from 1 to 2, while 7 rows leave hasMore false and end
                        // loading.
                        if (list.size() >= 20) {
                            hasMore = true;
                            p++;
                        }
                    }
                } else {
                    Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();

                // The empty-state view follows the list size after every answer, so it appears
                // only when no row has loaded.
                if (data.size() == 0) {
                    no_data_ll.setVisibility(View.VISIBLE);
                } else {
                    no_data_ll.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            // p is kept and hasMore stays false after a failed load, so scrolling does not retry
            // it.
            @Override public void onErrorResponse(VolleyError error) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }

                if (list_lv.getFooterViewsCount() > 0) {
                    list_lv.removeFooterView(footerView);
                }

                if (data.size() == 0) {
                    no_data_ll.setVisibility(View.VISIBLE);
                } else {
                    no_data_ll.setVisibility(View.GONE);
                }
                Toast.makeText(mContext, "获取费用明细失败", Toast.LENGTH_SHORT).show();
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
