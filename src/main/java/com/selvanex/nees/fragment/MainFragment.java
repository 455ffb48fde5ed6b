/*
 * Runs the home screen: a city label, a call button and six service tiles, with a location client
 * started when the view is created. Each location callback is counted; the first successful fix
 * stops updates and goes through saveCurrentCity, which may ask whether to switch from the stored
 * city before confirmCurrentCity runs. Logged-in users are checked at once against the stored city
 * list; other users first compare the server's city-list version, and if it is newer they
 * download, merge, sort and save the list on a worker thread before the handler runs
 * checkServiceArea. The location, current city, user info and loading dialog live in fields that
 * these callbacks share. Cities chosen in CitySearchActivity return through onActivityResult, are
 * saved per user id or under "default", and re-register push alias and tags for logged-in users.
 */
package com.selvanex.nees.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.BathroomActivity;
import com.selvanex.nees.CitySearchActivity;
import com.selvanex.nees.HouseCleanActivity;
import com.selvanex.nees.HouseMovingActivity;
import com.selvanex.nees.LoginActivity;
import com.selvanex.nees.R;
import com.selvanex.nees.appcofig.Global;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.City;
import com.selvanex.nees.entity.CityListData;
import com.selvanex.nees.entity.CityListInfo;
import com.selvanex.nees.entity.CityVersionInfo;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.Province;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.PinyinComparator;
import com.selvanex.nees.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles clicks itself, so every view that gets this as its listener must have a case in onClick.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View view;
    private TextView title_tv;
    private TextView left_tv;
    private ImageView right_iv;
    /**
     * Created in amLoction on each new view and stopped both on a successful fix and in
     * onDestroyView.
     */
    private AMapLocationClient mapLocationClient;
    public MyAMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    private RequestQueue requestQueue;
    /**
     * Loading dialog, created on the first successful fix and reused after that; dismissal code in
     * the network and dialog callbacks assumes it is not null.
     */
    private DialogUtil loadDialogUtil;
    /**
     * Each hint dialog is assigned before its listener can run, because the confirm and cancel
     * handlers dismiss it through this field.
     */
    private DialogUtil hintDialogUtil1;
    private DialogUtil hintDialogUtil2;
    private DialogUtil hintDialogUtil3;
    private DialogUtil hintDialogUtil4;
    private DialogUtil hintDialogUtil5;

    /**
     * Stored city for the current user id or "default"; null until a city has been saved once,
     * which sends the first fix straight to confirmCurrentCity.
     */
    CurrentCity cc;
    /**
     * Last successful fix, set by saveCurrentCity and read by checkServiceArea.
     */
    AMapLocation amapLocation;
    /**
     * Reloaded in initview, onResume and after a login result, so the login checks in onClick see
     * the latest state.
     */
    private UserInfo userInfo;

    /**
     * Merged city and province entries built by getCityList; entries are appended and the list is
     * not cleared first.
     */
    private ArrayList<Data> datas = new ArrayList<Data>();
    /**
     * Receives a copy of the sorted entries in getData.
     */
    private ArrayList<Data> alldata = new ArrayList<Data>();
    private ArrayList<Data> data = new ArrayList<Data>();

    /**
     * Counts every callback, failures included; more than 15 stops locating and offers manual city
     * choice.
     */
    private int locationNumber = 0;// 定位的计数器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept as a field because dialogs, toasts and SpConfig calls in later callbacks need a
        // context after this method returns.
        mContext = getActivity();
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        view = inflater.inflate(R.layout.main_fragment, null);

        // Each call to onCreateView creates a new request queue; onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(mContext);
        initview();
        return view;
    }

    /**
     * Reads user and city state, wires the title bar and tiles, then starts locating; the order
     * matters because the location callbacks read cc and userInfo.
     */
    private void initview() {
        // May return null when no user is stored; the city key below falls back to "default" in
        // that case.
        userInfo = SpConfig.getInstance(mContext).getUserInfo();

        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("988服务");

        left_tv = (TextView) view.findViewById(R.id.left_tv);
        left_tv.setVisibility(View.VISIBLE);

        // City is stored per user id, so a logged-out user and each logged-in user can each keep a
        // different current city.
        if (userInfo != null) {
            cc = SpConfig.getInstance(mContext).getCurrentCity(
                    userInfo.getId());
        } else {
            cc = SpConfig.getInstance(mContext).getCurrentCity("default");
        }
        // An empty label here means no city has been saved yet; the first fix fills it.
        if (cc != null) {
            left_tv.setText(cc.getCity());
        } else {
            left_tv.setText("");
        }

        left_tv.setOnClickListener(this);

        ((ImageView) view.findViewById(R.id.left_iv)).setVisibility(View.GONE);

        right_iv = (ImageView) view.findViewById(R.id.right_iv);
        right_iv.setImageResource(R.drawable.phone_selector);
        right_iv.setOnClickListener(this);

        // All six tiles share onClick, which tells them apart by view id.
        view.findViewById(R.id.household_electrical_rl).setOnClickListener(this);
        view.findViewById(R.id.furniture_rl).setOnClickListener(this);
        view.findViewById(R.id.household_clean_rl).setOnClickListener(this);
        view.findViewById(R.id.bathroom_rl).setOnClickListener(this);
        view.findViewById(R.id.move_house_rl).setOnClickListener(this);
        view.findViewById(R.id.move_car_rl).setOnClickListener(this);

        // Locating starts only after cc is loaded, so the first fix can compare against the stored
        // city.
        amLoction();
    }

    /**
     * Builds a fresh client on each view, resetting the attempt counter so a new view gets a full
     * set of tries.
     */
    private void amLoction() {
        locationNumber = 0;
        // 初始化定位
        mapLocationClient = new AMapLocationClient(getActivity()
                .getApplicationContext());
        // The listener is an inner class, so its callbacks can reach this fragment's fields
        // directly.
        mLocationListener = new MyAMapLocationListener();
        mapLocationClient.setLocationListener(mLocationListener);

        // Continuous mode (not once) with a 2000 ms interval keeps fixes coming until a success or
        // the attempt limit calls stopLocation; sixteen callbacks at that pace take about thirty
        // seconds.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 是否只获取一次定位结果
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);// wifi定位
        // 设置是否允许模拟软件Mock位置结果
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mapLocationClient.setLocationOption(mLocationOption);
        // Results arrive asynchronously through MyAMapLocationListener.onLocationChanged.
        mapLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches login or logout done elsewhere while this fragment was paused.
        userInfo = SpConfig.getInstance(mContext).getUserInfo();
    }

    /** The queue and the location client are made again with the next view, so these end here. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapLocationClient.stopLocation();
        requestQueue.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 8 returns from CitySearchActivity with the chosen city. Request code 16
        // returns from LoginActivity, after which the user info is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            // Results that are not RESULT_OK, such as a back press, change nothing.
            switch (requestCode) {
                case Global.SELECT_CITY:
                    // Missing extras fall back to empty strings, so the label and stored city can
                    // end up empty.
                    Bundle bundle = intent.getExtras();
                    String city = bundle.getString("city", "");
                    String cityid = bundle.getString("cityid", "");

                    String province = bundle.getString("province", "");
                    String provinceid = bundle.getString("provinceid", "");
                    log.e("city:"+city);
                    left_tv.setText(city);
                    // cc is null when no city was saved before; a new object is made so the chosen
                    // city can still be stored.
                    if (cc == null) {
                        cc = new CurrentCity();
                    }
                    cc.setCid(cityid);
                    cc.setCity(city);
                    cc.setPid(provinceid);
                    cc.setProvince(province);

                    // Saved under the same key initview reads, so the choice is restored on the
                    // next view.
                    if (userInfo != null) {
                        SpConfig.getInstance(mContext).saveCurrentCity(cc,
                                userInfo.getId());
                    } else {
                        SpConfig.getInstance(mContext).saveCurrentCity(cc,
                                "default");
                    }

                    // Tags are re-registered so the push tag set picks up the new city id.
                    if (userInfo != null) {
                        if (userInfo.isLogin()) {
                            registerJpush();
                        }
                    }

                    break;
                // Reloads the user so a tile tapped before login works on the next tap.
                case Global.TEMPORARY_LOGIN:
                    userInfo = SpConfig.getInstance(mContext).getUserInfo();
                    break;
            }
        }
    }

    /**
     * Every callback bumps the counter; only an error code of 0 is treated as a usable fix.
     */
    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            locationNumber++;
            if (amapLocation != null) {
                // Any nonzero code is only logged; locating continues at the set interval until
                // the limit is passed.
                if (amapLocation.getErrorCode() == 0) {
                    // Updates stop at the first good fix, so the city check below runs once per
                    // located session.
                    mapLocationClient.stopLocation();
                    // Shown again on later successes rather than built again.
                    if (loadDialogUtil == null) {
                        loadDialogUtil = new DialogUtil(mContext);
                    } else {
                        loadDialogUtil.show();
                    }

                    // 设置当前城市
                    saveCurrentCity(amapLocation);

                } else {
                    log.e("location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
                // 定位次数超过15次时，停止定位，去选择城市
                if (locationNumber > 15 ) {
                    // The limit is checked after every callback, a successful one included, so it
                    // can show even after a good fix if that fix was the sixteenth or later.
                    mapLocationClient.stopLocation();
                    // Confirm opens the city search for a result that returns to onActivityResult;
                    // cancel only closes the dialog and leaves the label as it is.
                    hintDialogUtil1 = new DialogUtil(
                            mContext,
                            "提示",
                            1,
                            new DialogUtil.OnCancleAndConfirmListener() {

                                @Override
                                public void confirm() {
                                    hintDialogUtil1.dismiss();
                                    Intent toCitySearchActivity = new Intent(
                                            mContext, CitySearchActivity.class);
                                    startActivityForResult(
                                            toCitySearchActivity,
                                            Global.SELECT_CITY);
                                }

                                @Override
                                public void cancle() {
                                    hintDialogUtil1.dismiss();
                                }
                            });
                    // Message text goes in a plain TextView passed to setContentView, tinted with
                    // the app's text colour.
                    TextView v1 = new TextView(mContext);
                    v1.setText("定位失败，请先去选择城市!");
                    v1.setTextColor(mContext.getResources().getColor(
                            R.color.text_color));
                    hintDialogUtil1.setContentView(v1);
                }

            }
        }
    }

    /**
     * @param amapLocation now city
     */
    private void confirmCurrentCity(AMapLocation amapLocation) {

        // Logged-in users check the stored city list at once; anyone else first has the server's
        // city-list version compared with the saved one.
        if (userInfo != null) {
            if (userInfo.isLogin()) {
                checkServiceArea();
            } else {
                newVersionCode(amapLocation);
            }
        } else {
            newVersionCode(amapLocation);
        }
    }


    /**
     * The worker thread in getCityList posts an empty message here, so checkServiceArea runs on
     * this handler's looper rather than on the worker thread. Returning false lets the message
     * fall through to the Handler's own handleMessage.
     */
    private Handler.Callback callback = new Handler.Callback() {
        // Runs on the looper of the thread that created the handler; the message's content is
        // ignored.
        @Override
        public boolean handleMessage(Message msg) {
            checkServiceArea();
            return false;
        }
    };

    /**
     * Built with the callback above, so an empty message from the merge thread triggers
     * checkServiceArea.
     */
    private Handler handler = new Handler(callback);

    /**
     * Decides whether the last fix's city code appears in the saved city list, then either adopts
     * that city or asks the user to pick one.
     */
    private void checkServiceArea() {
        boolean inServiceArea = false;
        // A null list, with nothing saved yet, leaves inServiceArea false and leads to the
        // out-of-area dialog.
        ArrayList<Data> citylist = SpConfig.getInstance(mContext)
                .getCityListe();
        if (citylist != null) {
            for (int i = 0; i < citylist.size(); i++) {
                Data d = citylist.get(i);
                // Matches by city code rather than name; the loop does not break, so a later
                // duplicate code leaves the result unchanged.
                if (d.getCid().equals(amapLocation.getCityCode())) {
                    inServiceArea = true;
                }
            }
        }
        // Every path into this method begins with a successful fix, and that fix has already
        // created loadDialogUtil.
        if (loadDialogUtil.isShow()) {
            loadDialogUtil.dismiss();
        }
        // Example: a saved entry with cid equal to the fix's city code makes the fix the new
        // current city and label.
        if (inServiceArea) {
            left_tv.setText(amapLocation.getCity());
            CurrentCity currentCity = new CurrentCity();
            currentCity.setCid(amapLocation.getCityCode());
            currentCity.setCity(amapLocation.getCity());
            currentCity.setProvince(amapLocation.getProvince());
            // A fix carries no province id, so the province id is stored empty.
            currentCity.setPid("");
            cc = currentCity;

            if (userInfo != null) {
                SpConfig.getInstance(mContext).saveCurrentCity(currentCity,
                        userInfo.getId());
            } else {
                SpConfig.getInstance(mContext).saveCurrentCity(currentCity,
                        "default");
            }

            // Registration happens here for logged-in users and, in the other branch, after either
            // dialog button.
            if (userInfo != null) {
                if (userInfo.isLogin()) {
                    registerJpush();
                }
            }

        } else {
            // Confirm opens city search as well as registering; cancel only registers, so the
            // label keeps its earlier text.
            hintDialogUtil2 = new DialogUtil(mContext, "提示", 1,
                    new DialogUtil.OnCancleAndConfirmListener() {
                        @Override
                        public void confirm() {
                            hintDialogUtil2.dismiss();
                            Intent toCitySearchActivity = new Intent(mContext,
                                    CitySearchActivity.class);
                            startActivityForResult(toCitySearchActivity,
                                    Global.SELECT_CITY);

                            if (userInfo != null) {
                                if (userInfo.isLogin()) {
                                    registerJpush();
                                }
                            }
                        }

                        @Override
                        public void cancle() {
                            hintDialogUtil2.dismiss();
                            if (userInfo != null) {
                                if (userInfo.isLogin()) {
                                    registerJpush();
                                }
                            }
                        }
                    });
            TextView v1 = new TextView(mContext);
            v1.setText("您所在的城市不在服务区内，请先去选择服务区内的城市!");
            v1.setTextColor(mContext.getResources()
                    .getColor(R.color.text_color));
            hintDialogUtil2.setContentView(v1);
        }
    }

    /**
     * Compares the fix with the stored city before any network or list check runs; only a missing
     * or changed city moves on to confirmCurrentCity.
     */
    private void saveCurrentCity(final AMapLocation amapLocation) {
        // checkServiceArea runs later, from network callbacks or the handler, and reads the
        // location from this field rather than from a parameter.
        this.amapLocation = amapLocation;
        // With no stored city there is nothing to compare, so the fix goes straight to
        // confirmation.
        if (cc == null) {
            confirmCurrentCity(amapLocation);
        } else {
            // Compares by city name; cc comes from storage or an earlier choice, so its city must
            // not be null here.
            if (!cc.getCity().equals(amapLocation.getCity())) {
                // The saved flag decides whether a changed city is offered again: confirming keeps
                // it true, cancelling sets it false.
                if (SpConfig.getInstance(mContext).getChangeCity()) {
                    // Example: stored city A, fix in city B, flag true gives this dialog; with the
                    // flag false the label stays A and no dialog is shown.
                    hintDialogUtil3 = new DialogUtil(mContext, "提示", 2,
                            new DialogUtil.OnCancleAndConfirmListener() {
                                @Override
                                public void confirm() {
                                    hintDialogUtil3.dismiss();
                                    // Runs the same check as a first fix, so the new city is
                                    // adopted only if it passes the service-area test.
                                    confirmCurrentCity(amapLocation);
                                    SpConfig.getInstance(mContext)
                                            .saveChangeCity(true);
                                }

                                @Override
                                public void cancle() {
                                    hintDialogUtil3.dismiss();
                                    // Cancelling restores the stored city on the label and turns
                                    // off future prompts.
                                    left_tv.setText(cc.getCity());
                                    SpConfig.getInstance(mContext)
                                            .saveChangeCity(false);
                                    if (loadDialogUtil.isShow()) {
                                        loadDialogUtil.dismiss();
                                    }
                                }
                            });
                    TextView v1 = new TextView(mContext);
                    v1.setText("您当前的城市和上次登录不同，是否要更换为当前城市!");
                    v1.setTextColor(mContext.getResources().getColor(
                            R.color.text_color));
                    hintDialogUtil3.setContentView(v1);
                } else {
                    // Prompts were turned off earlier, so the stored city is kept without asking.
                    if (loadDialogUtil.isShow()) {
                        loadDialogUtil.dismiss();
                    }
                    left_tv.setText(cc.getCity());
                }
            } else {
                // Fix and stored city match by name; only the label is refreshed and nothing is
                // saved again.
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                left_tv.setText(amapLocation.getCity());
            }
        }
    }

    /**
     * Asks the server for the current city-list version; the response decides between downloading
     * a new list and checking the saved one.
     */
    private void newVersionCode(final AMapLocation amapLocation) {
        // GetMap supplies the shared request parameters; "p" is added on top of them.
        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("p", "1");
        GsonRequest<CityVersionInfo> request = new GsonRequest<CityVersionInfo>(
                WebSite.GET_NEW_VERSION_CODE, CityVersionInfo.class,
                new Response.Listener<CityVersionInfo>() {
                    @Override
                    public void onResponse(CityVersionInfo response) {
                        // Only result code 10000 is handled as success; any other code and any
                        // network error end in the failure dialog.
                        if (response.getResult().getCode() == 10000) {
                            long cityVersion = response.getData().getCity_version();
                            long oldVersion = SpConfig.getInstance(mContext).getCityVersion();
                            // Example: saved version 3 and server version 5 downloads the list;
                            // equal versions, both 5, reuse the saved list.
                            if (oldVersion < cityVersion) {
                                getCityLists(cityVersion);
                            } else {
                                checkServiceArea();
                            }
                        } else {
                            // The loading dialog is closed before the failure dialog opens so both
                            // are not on screen together.
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            getCityInfoFail();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                getCityInfoFail();
            }
        }, map);
        // Goes on the queue made for this view, which onDestroyView stops.
        requestQueue.add(request);
    }

    /**
     * Shared failure path for both city requests; the user can open city search or close the
     * dialog.
     */
    private void getCityInfoFail() {
        hintDialogUtil4 = new DialogUtil(mContext, "提示", 1,
                new DialogUtil.OnCancleAndConfirmListener() {

                    @Override
                    public void confirm() {
                        hintDialogUtil4.dismiss();
                        Intent toCitySearchActivity = new Intent(mContext,
                                CitySearchActivity.class);
                        startActivityForResult(toCitySearchActivity,
                                Global.SELECT_CITY);
                    }

                    @Override
                    public void cancle() {
                        hintDialogUtil4.dismiss();
                    }
                });
        TextView v1 = new TextView(mContext);
        v1.setText("获取城市信息失败，请去选择城市!");
        v1.setTextColor(mContext.getResources().getColor(R.color.text_color));
        hintDialogUtil4.setContentView(v1);
    }

    /**
     * Downloads cities and provinces; versionCode is the server version that triggered the
     * download.
     */
    private void getCityLists(final long versionCode) {
        HashMap<String, String> map = GetMap.getMap(mContext);
        map.put("p", "1");
        GsonRequest<CityListInfo> request = new GsonRequest<CityListInfo>(
                WebSite.GET_CITY_LIST, CityListInfo.class,
                new Response.Listener<CityListInfo>() {
                    @Override
                    public void onResponse(CityListInfo response) {
                        if (response.getResult().getCode() == 10000) {
                            // The version is saved before the merge, so a merge that fails still
                            // leaves the saved version raised and the next check may skip the
                            // download.
                            SpConfig.getInstance(mContext).saveCityVersion(
                                    versionCode);
                            // City and province lists are passed to the merge thread as they
                            // arrive from the response.
                            CityListData cityListData = response.getData();
                            getCityList(cityListData.getCity(),
                                    cityListData.getProvince());
                        } else {
                            if (loadDialogUtil.isShow()) {
                                loadDialogUtil.dismiss();
                            }
                            getCityInfoFail();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadDialogUtil.isShow()) {
                    loadDialogUtil.dismiss();
                }
                getCityInfoFail();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 融合城市 省
     *
     * @param citys 城市列表
     * @param provinces 省份列表
     */
    private void getCityList(final ArrayList<City> citys,
                             final ArrayList<Province> provinces) {
        // The merge, sort and save run off the main thread; the result reaches the UI only through
        // the handler message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Compares every city with every province: 300 cities and 34 provinces make 10,200
                // checks.
                for (int i = 0; i < citys.size(); i++) {
                    for (int j = 0; j < provinces.size(); j++) {
                        String pid = citys.get(i).getPid();
                        String p = provinces.get(j).getPid();
                        // A city whose province id matches no province is left out; one that
                        // matches two provinces is added twice.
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
                // The sort must finish before the list is saved, so stored entries keep pinyin
                // order.
                getData();
                SpConfig.getInstance(mContext).saveCityList(datas);
                // checkServiceArea touches views, so it is reached through the handler rather than
                // called here.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Fills each entry's py from its city name, sorts by that value, and copies the result into
     * alldata.
     */
    private void getData() {
        for (int i = 0; i < datas.size(); i++) {
            // 汉字转换成拼音
            datas.get(i).setPy(PinyinUtils.getAlpha(datas.get(i).getCity()));
        }
        // 根据a-z进行排序源数据
        Collections.sort(datas, new PinyinComparator());
        // Appends without clearing, so alldata grows if this runs again.
        alldata.addAll(datas);
        // 将该集合添加到全局
        SpConfig.getInstance(mContext).saveCityList(datas);
    }

    /**
     * The alias is the user's mobile; callers check that userInfo is not null and logged in before
     * calling.
     */
    private void registerJpush(){
        // The tag set always holds "0", plus the current city id when a city is set; a sorted set
        // drops a repeated tag.
        Set<String> set = new TreeSet<String>();
        set.add("0");
        if (cc !=null){
            set.add(cc.getCid());
        }

        //注册JpushService----Alias 为用户手机号,标签为城市的id
        JPushInterface.setAliasAndTags(getActivity()
                        .getApplicationContext(), userInfo.getMobile(), set,
                new TagAliasCallback() {

                    // The callback only logs the result code, alias and tags; nothing is retried.
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        log.e("arg0:"+arg0+",arg1:"+arg1+"tag:"+arg2.toString());
                    }
                });
    }

    /**
     * Builds the login and bathroom intents on every click, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        Intent toBathroomActivityIntent = new Intent(getActivity(),
                BathroomActivity.class);
        // One bundle carries both "type" for login and "from" for the bathroom screen, so
        // BathroomActivity also receives "type".
        Bundle bundle = new Bundle();

        Intent toLoginActivity = new Intent(mContext, LoginActivity.class);
        bundle.putInt("type", Global.TEMPORARY_LOGIN);
        toLoginActivity.putExtras(bundle);

        // Each of the five live tiles needs a logged-in user; otherwise a toast shows and login
        // opens for a result.
        switch (v.getId()) {
            // The city label opens city search, returning through onActivityResult.
            case R.id.left_tv:
                Intent toCitySearchActivity = new Intent(mContext,
                        CitySearchActivity.class);
                startActivityForResult(toCitySearchActivity,
                        Global.SELECT_CITY);
                break;
            // ACTION_CALL dials at once without showing a dialer screen.
            case R.id.right_iv:
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + "12345678901"));
                startActivity(intent);
                break;
            // Appliances, furniture and bathroom all open BathroomActivity and differ only in the
            // "from" value.
            case R.id.household_electrical_rl://家电
                if (userInfo != null) {
                    if (userInfo.isLogin()) {
                        bundle.putInt("from", Global.HOME_APPLIANCES);
                        toBathroomActivityIntent.putExtras(bundle);
                        startActivity(toBathroomActivityIntent);
                    } else {
                        Toast.makeText(mContext, "请先登录!",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(toLoginActivity,
                                Global.TEMPORARY_LOGIN);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录!",
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(toLoginActivity,
                            Global.TEMPORARY_LOGIN);
                }

                break;
            case R.id.furniture_rl://家居
                if (userInfo != null) {
                    if (userInfo.isLogin()) {
                        bundle.putInt("from", Global.FURNITURE);
                        toBathroomActivityIntent.putExtras(bundle);
                        startActivity(toBathroomActivityIntent);
                    } else {
                        Toast.makeText(mContext, "请先登录!",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(toLoginActivity,
                                Global.TEMPORARY_LOGIN);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录!",
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(toLoginActivity,
                            Global.TEMPORARY_LOGIN);
                }

                break;
            case R.id.bathroom_rl: // 卫浴
                if (userInfo != null) {
                    if (userInfo.isLogin()) {
                        bundle.putInt("from", Global.BATHROOM);
                        toBathroomActivityIntent.putExtras(bundle);
                        startActivity(toBathroomActivityIntent);
                    } else {
                        Toast.makeText(mContext, "请先登录!",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(toLoginActivity,
                                Global.TEMPORARY_LOGIN);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录!",
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(toLoginActivity,
                            Global.TEMPORARY_LOGIN);
                }

                break;
            // Cleaning and moving open their own screens with no extras.
            case R.id.household_clean_rl:// 家庭保洁
                if (userInfo != null) {
                    if (userInfo.isLogin()) {
                        Intent toHouseCleanActivity = new Intent(
                                getActivity(), HouseCleanActivity.class);
                        startActivity(toHouseCleanActivity);
                    } else {
                        Toast.makeText(mContext, "请先登录!",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(toLoginActivity,
                                Global.TEMPORARY_LOGIN);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录!",
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(toLoginActivity,
                            Global.TEMPORARY_LOGIN);
                }

                break;
            case R.id.move_house_rl:// 搬家
                if (userInfo != null) {
                    if (userInfo.isLogin()) {
                        Intent toHouseMovingActivityIntent = new Intent(
                                getActivity(), HouseMovingActivity.class);
                        startActivity(toHouseMovingActivityIntent);
                    } else {
                        Toast.makeText(mContext, "请先登录!",
                                Toast.LENGTH_SHORT).show();
                        startActivityForResult(toLoginActivity,
                                Global.TEMPORARY_LOGIN);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录!",
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(toLoginActivity,
                            Global.TEMPORARY_LOGIN);
                }

                break;
            // Needs no login; it only shows a message and both buttons just close it.
            case R.id.move_car_rl:// 暂未开放，仅提示
                hintDialogUtil5 = new DialogUtil(mContext, "提示", 1,
                        new DialogUtil.OnCancleAndConfirmListener() {

                            @Override
                            public void confirm() {
                                hintDialogUtil5.dismiss();
                            }

                            @Override
                            public void cancle() {
                                hintDialogUtil5.dismiss();
                            }
                        });
                TextView v1 = new TextView(mContext);
                v1.setText("完善中，敬请期待!");
                v1.setTextColor(mContext.getResources().getColor(
                        R.color.text_color));
                hintDialogUtil5.setContentView(v1);
                break;
        }
    }

}
