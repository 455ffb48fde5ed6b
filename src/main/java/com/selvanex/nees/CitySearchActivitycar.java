/*
 * Lets the user pick a city and returns it to the caller as result extras. The user can type to
 * filter, jump with a side letter bar, or tap a GPS-located header row. The full list is built on
 * a worker thread from a cached copy, or else by joining the cities and provinces in an asset JSON
 * file; the network methods build it the same way from a server response. Worker threads hand
 * results back through a Handler: message 0 swaps in the full list and starts location, and
 * message 1 refreshes after a search. Location starts only once a list is shown, so the located
 * city can be matched to a row.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.adapter.MyUserInfoAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.City;
import com.selvanex.nees.entity.CityListData;
import com.selvanex.nees.entity.CityListInfo;
import com.selvanex.nees.entity.CityVersionInfo;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.Info;
import com.selvanex.nees.entity.Province;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.FileUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.PinyinComparator;
import com.selvanex.nees.util.PinyinUtils;
import com.selvanex.nees.view.MySideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the side bar's letter listener and as the click handler for the back icon, the
 * cancel text and the GPS header row.
 */
public class CitySearchActivitycar extends BaseActivity implements  MySideBar.OnTouchingLetterChangedListener, View.OnClickListener {

    private Context mContext;

    private TextView title_tv, tv_province, tv_city;

    private EditText search_et;

    private MySideBar myView;

    private ListView lvShow;

    private View list_head;

    private TextView overlay;

    private OverlayThread overlayThread = new OverlayThread();

    /**
     * Rows the adapter shows: either the full list or the current search matches. Because of the
     * header, list position i maps to data.get(i - 1).
     */
    private ArrayList<Data> data = new ArrayList<>();

    /**
     * The full sorted list, kept apart from data so a search can scan it and an empty query can
     * restore it.
     */
    private ArrayList<Data> alldata = new ArrayList<>();
    /**
     * The full list as loaded from the cache or built by joining cities to provinces; message 0
     * copies it into data.
     */
    private ArrayList<Data> datas = new ArrayList<>();
    private MyUserInfoAdapter mAdapter;

    private TextView right_tv;

    /**
     * Raw city list parsed from the asset file, joined to province on matching pid values.
     */
    private List<City> city;

    private List<Province> province;

    private RequestQueue requestQueue;

    private DialogUtil loadDialogUtil;

    public MyAMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mapLocationClient;
    /**
     * The row whose city name matches the located city. It stays null until a fix matches, and the
     * header click checks for that.
     */
    private Data gpsData;
    private Info dataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citysearchcar);
        mContext = this;
        // The queue exists before initData runs, so the network methods always have one; onDestroy
        // stops it.
        requestQueue = Volley.newRequestQueue(mContext);
        initView();
        // initData runs after initView because its handler message notifies mAdapter, which
        // initView creates.
        initData();

    }


    private void initView() {
        findViewById(R.id.left_iv).setOnClickListener(this);
        search_et = (EditText) findViewById(R.id.search_et);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("取消");
        right_tv.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择城市");
        lvShow = (ListView) findViewById(R.id.lvShow);
        // The header reuses the row layout, with its catalog title fixed to the GPS label and its
        // province and city texts filled in by the location listener.
        list_head = getLayoutInflater().inflate(R.layout.list_item, null);
        ((TextView)list_head.findViewById(R.id.tv_catalog)).setText("GPS定位");
        tv_city = (TextView) list_head.findViewById(R.id.tv_city);
        tv_province = (TextView) list_head.findViewById(R.id.tv_province);

        list_head.findViewById(R.id.contactitem_layout).setOnClickListener(this);
        // As a header this row takes position 0, so every data row is shifted by one in item
        // clicks and side bar jumps.
        lvShow.addHeaderView(list_head, null, true);
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, which has its own click listener, so only positions
                // above it map to data rows.
                if (i > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("city", data.get(i - 1).getCity());
                    bundle.putString("cityid", data.get(i - 1).getCid());
                    bundle.putString("province", data.get(i - 1).getProvince());
                    bundle.putString("provinceid", data.get(i - 1).getPid());
                    // The caller reads the choice from four string extras: city, cityid, province
                    // and provinceid.
                    intent.putExtras(bundle);
                    CitySearchActivitycar.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        myView = (MySideBar) findViewById(R.id.myView);
        overlay = (TextView) findViewById(R.id.tvLetter);
        lvShow.setTextFilterEnabled(true);
        overlay.setVisibility(View.INVISIBLE);

        // The adapter keeps this list object, so the code changes data in place and then notifies;
        // it never assigns a new list to data.
        mAdapter = new MyUserInfoAdapter(mContext, data);
        lvShow.setAdapter(mAdapter);

        initListener();


    }
    /**
     * Starts continuous high-accuracy location every 2000 ms with address lookup, so a fix carries
     * province and city names. The listener stops it after the first successful fix.
     */
    private void amLoction() {
        //初始化定位
        mapLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationListener = new MyAMapLocationListener();
        mapLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);

        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mapLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mapLocationClient.startLocation();
    }

    private void initListener() {
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query empties the shown list at once and then filters on a worker
                // thread; each keystroke starts its own thread.
                if (s != null && s.length() > 0) {
                    final String text = s.toString();
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The query and each city name go through the same pinyin helper, so a
                            // city matches when the query's pinyin is a prefix of the city's
                            // pinyin.
                            String spell = PinyinUtils.getPingYin(text);
                            final ArrayList<Data> found = new ArrayList<Data>();
                            // Scans alldata rather than data, because data was just cleared and
                            // only ever holds what is shown.
                            for (int i = 0; i < alldata.size(); i++) {
                                String citySpell = PinyinUtils.getPingYin(alldata.get(i).getCity());
                                if (citySpell.startsWith(spell)) {
                                    found.add(alldata.get(i));
                                }
                            }
                            // The matches are shown on the UI thread, and only while the text is
                            // still the one they were found for.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (text.equals(search_et.getText().toString())) {
                                        data.addAll(found);
                                        // Message 1 only notifies the adapter and dismisses the
                                        // loading dialog; it leaves data as filled here.
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // Clearing the query brings back the whole list from alldata. If loading has
                    // not finished, alldata is still empty, and so is the list.
                    data.clear();
                    data.addAll(alldata);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        myView.setOnTouchingLetterChangedListener(this);
    }

    /**
     * Loads only when nothing is shown yet. An existing dialog is shown again, while the first
     * call only constructs one.
     */
    private void initData() {
        if (data.size() == 0) {
            if (loadDialogUtil == null) {
                loadDialogUtil = new DialogUtil(mContext);
            } else {
                loadDialogUtil.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A cached full list, written by getData after sorting, skips the asset parse
                    // and goes straight into alldata.
                    datas=SpConfig.getInstance(mContext).getCityListeAll();
                    if (datas==null){
                        datas=new ArrayList<>();
                        String area_str = FileUtil.readAssets(mContext, "area.json");
                        Gson gson = new Gson();
                        Type type = new TypeToken<Info>() {
                        }.getType();
                        dataInfo = gson.fromJson(area_str, type);
                        city = dataInfo.getCity();
                        province = dataInfo.getProvince();
                        // Each city is paired with every province whose pid equals its own. A city
                        // matching no province is dropped, and one matching two provinces appears
                        // twice. The cost is cities times provinces comparisons.
                        for (int i = 0; i < city.size(); i++) {
                            for (int j = 0; j < province.size(); j++) {
                                String pid = city.get(i).getPid();
                                String p = province.get(j).getPid();
                                if (pid.equals(p)) {
                                    Data d = new Data();
                                    d.setCity(city.get(i).getName());
                                    d.setProvince(province.get(j).getName());
                                    d.setCid(city.get(i).getCid());
                                    d.setPid(province.get(j).getPid());
                                    datas.add(d);
                                }
                            }
                        }
                        // Adds pinyin keys, sorts, appends to alldata and writes the cache, all
                        // still on this worker thread.
                        getData();
                    }else {
                        alldata.addAll(datas);
                    }
                    // Sent on both paths, so the list appears and location starts once loading
                    // ends.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Asks the server for the current city-list version. A version newer than the stored one leads
     * to getCityLists. Otherwise the stored list from getCityListe is appended to data and shown.
     * A code other than 10000, or a request error, ends with the dialog dismissed and a toast.
     */
    private void newVersionCode() {
        if (loadDialogUtil == null) {
            loadDialogUtil = new DialogUtil(mContext);
        } else {
            loadDialogUtil.show();
        }

        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("p", "1");
        GsonRequest<CityVersionInfo> request = new GsonRequest<CityVersionInfo>(
               WebSite.GET_NEW_VERSION_CODE, CityVersionInfo.class,
                new Response.Listener<CityVersionInfo>() {
                    @Override
                    public void onResponse(CityVersionInfo result) {
                        if (result.getResult().getCode() == 10000) {
                            long cityVersion = result.getData().getCity_version();
                            // For example, stored 3 and server 5 means a refetch, while stored 5
                            // and server 5 uses the stored list.
                            if (SpConfig.getInstance(mContext).getCityVersion() < cityVersion) {
                                getCityLists(cityVersion);
                            } else {
                                if (loadDialogUtil.isShow()) {
                                    loadDialogUtil.dismiss();
                                }
                                ArrayList<Data> list = SpConfig.getInstance(mContext).getCityListe();
                                if (list != null && list.size() > 0) {
                                    data.addAll(list);
                                }
                                log.e("city:"+data);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(request);
    }


    /**
     * The new version is saved only after a successful list response, so a failed fetch keeps the
     * old version and the next check asks again.
     */
    private void getCityLists(final long versionCode) {
        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("p", "1");
        GsonRequest<CityListInfo> request = new GsonRequest<CityListInfo>(
                WebSite.GET_CITY_LIST, CityListInfo.class,
                new Response.Listener<CityListInfo>() {
                    @Override
                    public void onResponse(CityListInfo result) {
                        if (result.getResult().getCode() == 10000) {
                            SpConfig.getInstance(mContext).saveCityVersion(versionCode);
                            CityListData cityListData = result.getData();
                            getCityList(cityListData.getCity(), cityListData.getProvince());
                        } else {
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                Toast.makeText(mContext, "获取城市信息失败", Toast.LENGTH_SHORT).show();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * Uses the same pid join as the asset path, but on the server lists, appending rows to datas.
     * getData then sorts and caches them, and message 0 shows the result.
     */
    private void getCityList(final ArrayList<City> citys, final ArrayList<Province> provinces) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < citys.size(); i++) {
                    for (int j = 0; j < provinces.size(); j++) {
                        String pid = citys.get(i).getPid();
                        String p = provinces.get(j).getPid();
                        if (pid.equals(p)) {
                            Data d = new Data();
                            d.setCity(citys.get(i).getName());
                            d.setProvince(provinces.get(j).getName());
                            d.setCid(citys.get(i).getCid());
                            d.setPid(provinces.get(j).getPid());
                            datas.add(d);
                        }
                    }
                }
                getData();
                handler.sendEmptyMessage(0);
            }
        }).start();

    }


    /**
     * Runs on worker threads. Each row gets a pinyin key from its city name. The whole list is
     * then sorted with PinyinComparator, appended to alldata and saved as the cached full list, so
     * the side bar, the search and the cache share this order.
     */
    private void getData() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setPy(PinyinUtils.getAlpha(datas.get(i).getCity()));
            //汉字转换成拼音
        }
        Collections.sort(datas, new PinyinComparator());
        this.alldata.addAll(datas);
        SpConfig.getInstance(mContext).saveCityListAll(datas);
    }


    /**
     * A Runnable posted to the handler, not a thread; it hides the letter overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        overlay.setText(s);
        overlay.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 1000 ms timer, so dragging across letters
        // keeps the overlay up until one second after the last change.
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 1000);
        // A result of -1 means no row's key starts with the letter, and the list does not move.
        if (alphaIndexer(s) > -1) {
            // For example, if the first row keyed "B" is at data index 3, the list selects
            // position 4.
            int position = alphaIndexer(s);
            Log.i("coder", "position:" + position);
            // The GPS header takes list position 0.
            lvShow.setSelection(position + 1);
        }
    }

    /**
     * Finds the first row of data whose pinyin key starts with s, and returns -1 if none does.
     * That first hit is the start of the letter's block only because data is in sorted order.
     * During a search it indexes the filtered list.
     */
    public int alphaIndexer(String s) {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPy().startsWith(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                finish();
                break;
            // Returns the located row with the same four extras as a list click. Without a match
            // (no fix yet, a failed fix, or no row with the located city name) it only shows a
            // toast.
            case R.id.contactitem_layout:
                if (gpsData!=null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("city", gpsData.getCity());
                    bundle.putString("cityid", gpsData.getCid());
                    bundle.putString("province", gpsData.getProvince());
                    bundle.putString("provinceid", gpsData.getPid());
                    intent.putExtras(bundle);
                    CitySearchActivitycar.this.setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Toast.makeText(mContext,"定位失败",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
    /**
     * Message 0 means a full list is ready in datas and replaces what is shown. Message 1 comes
     * after a search has filled data, so it only refreshes.
     */
    private Handler.Callback callback  = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Location is started only after a list message, so the GPS match below has city rows
            // to search.
            if (message.what == 0) {
                data.clear();
                data.addAll(datas);
                // Each message 0 calls amLoction, which builds a new location client and listener.
                amLoction();
            }
            mAdapter.notifyDataSetChanged();
            // The dialog may not exist, since only initData and newVersionCode create one.
            if (loadDialogUtil!=null){
                if (loadDialogUtil.isShow()){
                    loadDialogUtil.dismiss();
                }
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    };
    /**
     * Built when the activity is constructed on the main thread, so it binds to the main looper.
     * Its callback therefore runs there even when worker threads send the messages.
     */
    private Handler handler = new Handler(callback);



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue on destroy keeps pending network responses from reaching the activity
        // after it is gone.
        requestQueue.stop();
        // Locating goes on at its interval until a fix succeeds, so it is stopped with the screen.
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
        }
    }

    /**
     * Receives the fixes started in amLoction. It fills the header row and picks gpsData from the
     * rows on screen.
     */
    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Dismissed on every callback, whether or not the fix succeeded.
            if (loadDialogUtil!=null){
                if (loadDialogUtil.isShow()){
                    loadDialogUtil.dismiss();
                }
            }


            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {


                    tv_province.setText(amapLocation.getProvince());
                    tv_city.setText(amapLocation.getCity());
                    // Compares the located city name exactly against the rows in data. A name
                    // written differently leaves gpsData null, while the header still shows the
                    // fix. During a search only the filtered rows are checked.
                    for (int i = 0; i <data.size() ; i++) {
                        Data d=data.get(i);
                        if (d.getCity().equals(amapLocation.getCity())){
                            gpsData=d;
                            break;
                        }
                    }
                    // Stopped after any successful fix, even if no row matched. Failed fixes only
                    // log, so the client keeps trying at the 2000 ms interval.
                    mapLocationClient.stopLocation();


                } else {
                    //定位失败
                    log.e("location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }

}
