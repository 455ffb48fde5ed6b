/*
 * Lets the user pick a car type from a paged server list for the current city, then returns its id
 * and name to the caller. getCarInfo sends a fixed type, the page number (starting at 1) and the
 * city id to the car info endpoint through this screen's Volley queue. When no current city is
 * saved, it only shows a message. The success handler clears the list on page 1, appends rows, and
 * sets hasMore and advances p only after a full page of 20. Scrolling to the last row then adds a
 * loading footer, and after a one-second wait on a worker thread the handler calls getCarInfo for
 * the next page. Tapping a row finishes with that choice as the result.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selvanex.nees.adapter.SelectCarInfoAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.CarInfo;
import com.selvanex.nees.entity.CostList;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCarInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private RequestQueue requestQueue;
    private DialogUtil loadDialogUtil;
    private TextView title_tv;
    private ListView list_lv;
    private View headerView, footerView;

    private boolean hasMore = false;
    /**
     * Page number sent as p, starting at 1. It moves forward only after a full page.
     */
    private int p = 1;

    private SelectCarInfoAdapter adapter;

    private ArrayList<CostList> data = new ArrayList<CostList>();
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            getCarInfo();
            return false;
        }
    };
    /**
     * Created during construction with no looper given, so getCarInfo runs on the thread that
     * built the activity rather than on the worker thread that posts to it.
     */
    private Handler handler = new Handler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_car_info_activity);
        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate along with the activity.
        requestQueue.stop();
    }

    private void initview() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.select_car_info_header, null);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        findViewById(R.id.left_iv).setOnClickListener(this);

        title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("选择车型");

        list_lv = (ListView)findViewById(R.id.list_lv);
        adapter = new SelectCarInfoAdapter(mContext, data);
        // Adding the footer before setAdapter and removing it after lets the list show the loading
        // footer again while later pages load.
        list_lv.addFooterView(footerView);
        list_lv.setAdapter(adapter);
        list_lv.removeFooterView(footerView);
        list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires only at the last visible row, after a full page, with a non-empty list.
                // hasMore is cleared so repeated onScroll calls start one load.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && hasMore && totalItemCount > 0) {
                    // The loading row is no item, so tapping it selects nothing.
                    list_lv.addFooterView(footerView, null, false);
                    hasMore = false;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                // Signals the handler after one second; getCarInfo builds the
                                // request itself on the handler's thread.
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
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as not selectable, so every click position falls inside
                // data.
                CostList car = data.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the choice from the carid and carname extras when the result is
                // RESULT_OK.
                bundle.putString("carid", car.getId());
                bundle.putString("carname", car.getName());

                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadDialogUtil = new DialogUtil(mContext);

        getCarInfo();
    }

    private void getCarInfo() {
        // Starts from the base parameters GetMap builds. The type is fixed, and p names the page
        // being asked for.
        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("type", "7");
        map.put("p", p + "");
        // Looks up the saved current city by the logged-in user's id; the request is sent only
        // when one exists.
        CurrentCity currentCity = SpConfig.getInstance(mContext).getCurrentCity(SpConfig.getInstance(mContext).getUserInfo().getId());
        if (currentCity != null) {
            map.put("city_id", currentCity.getCid());

            GsonRequest<CarInfo> gsonRequest = new GsonRequest<CarInfo>(WebSite.GET_CAR_INFO, CarInfo.class, new Response.Listener<CarInfo>() {
                @Override public void onResponse(CarInfo result) {
                    if (loadDialogUtil.isShow()) {
                        loadDialogUtil.dismiss();
                    }

                    if (list_lv.getFooterViewsCount() > 0) {
                        list_lv.removeFooterView(footerView);
                    }

                    // Page 1 clears old rows before the result code is checked, so an error answer
                    // for the first page leaves the list empty.
                    if (p == 1) {
                        data.clear();
                    }

                    // 10000 is the success code. Other codes show the server's message and append
                    // nothing, so hasMore stays false.
                    if (result.getResult().getCode() == 10000) {
                        ArrayList<CostList> list = result.getData().getInfo();
                        if(list!=null && list.size()>0) {
                            data.addAll(list);
                            // Fewer than 20 rows means the last page, so hasMore stays false and
                            // no further page is requested. Exactly 20 rows move p forward by one.
                            if (list.size() >= 20) {
                                hasMore = true;
                                p++;
                            }
                        }
                    } else {
                        Toast.makeText(mContext, result.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                // A failed load keeps p and leaves hasMore false, so scrolling does not retry it.
                @Override public void onErrorResponse(VolleyError error) {
                    if (loadDialogUtil.isShow()) {
                        loadDialogUtil.dismiss();
                    }

                    // The footer is removed on failure too, so the list ends without a loading row
                    // when a page fails.
                    if (list_lv.getFooterViewsCount() > 0) {
                        list_lv.removeFooterView(footerView);
                    }
                    Toast.makeText(mContext, "获取车型信息失败", Toast.LENGTH_SHORT).show();
                }
            }, map);
            requestQueue.add(gsonRequest);
        } else {
            // No request is sent, so p and hasMore stay as they were.
            Toast.makeText(mContext, "未获取到您的城市信息", Toast.LENGTH_SHORT).show();
            if (loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
        }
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
