/*
 * Lets the user pick a city from a list sorted by pinyin initials, a search box, a letter side bar
 * or a GPS-located header row, returning city, cityid, province and provinceid to the caller.
 * initData reuses the cached list for logged-in users, or else checks the server's city version
 * and downloads the list only when that version is newer than the saved one. A downloaded list is
 * joined, sorted and cached on a worker thread and handed to the UI thread through the handler,
 * after which locating starts. alldata holds every city, data holds the rows on screen, and datas
 * collects newly built entries.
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
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.DialogUtil;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.PinyinComparator;
import com.selvanex.nees.util.PinyinUtils;
import com.selvanex.nees.view.MySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CitySearchActivity extends BaseActivity implements MySideBar.OnTouchingLetterChangedListener,
		View.OnClickListener {

	// 定位信息
	public MyAMapLocationListener mLocationListener;
	// 定位请求
	private AMapLocationClient mapLocationClient;

	private DialogUtil loadDialogUtil;

	private TextView tv_city;
	private TextView tv_province;
	/**
	 * Entry from data whose city name equals the located city; it stays null until such a fix
	 * arrives, and tapping the header then only shows a failure toast.
	 */
	private Data gpsData;
	private RequestQueue requestQueue;
	private List<City> city;
	private List<Province> province;
	private Info dataInfo;
	private View list_head;

	private MySideBar myView;
	private TextView overlay; // 对话框首字母TextView
	/**
	 * Runnable posted on the handler to hide the letter overlay; each new letter removes the
	 * pending one before posting again.
	 */
	private OverlayThread overlayThread = new OverlayThread(); // 显示首字母对话框
	private MyUserInfoAdapter mAdapter;
	private ListView lvShow;
	private Context mContext;
	/**
	 * Rows shown by mAdapter; an index into it is the list position minus one because of the GPS
	 * header.
	 */
	private ArrayList<Data> data = new ArrayList<Data>();
	/**
	 * Complete city list that searches filter and that empty search text restores.
	 */
	private ArrayList<Data> alldata = new ArrayList<Data>();
	private EditText search_et;
	private TextView right_tv;
	private TextView title_tv;

	/**
	 * Entries built by getCityList from the download, then sorted and cached in getData; the
	 * what=0 message copies them into data.
	 */
	private ArrayList<Data> datas = new ArrayList<Data>();
	public AMapLocationClientOption mLocationOption = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citysearch);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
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
		list_head = getLayoutInflater().inflate(R.layout.list_item, null);
		TextView tv_catalog = ((TextView) list_head.findViewById(R.id.tv_catalog));
		tv_catalog.setText("GPS定位");
		tv_city = (TextView) list_head.findViewById(R.id.tv_city);
		tv_province = (TextView) list_head.findViewById(R.id.tv_province);
		list_head.findViewById(R.id.contactitem_layout).setOnClickListener(this);
		// The header takes list position 0, which the item-click listener skips and
		// onTouchingLetterChanged offsets by one.
		lvShow.addHeaderView(list_head, null, true);

		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the GPS header, so list positions are one ahead of indexes into data.
				if (position > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("city", data.get(position - 1).getCity());
					bundle.putString("cityid", data.get(position - 1).getCid());
					bundle.putString("province", data.get(position - 1).getProvince());
					bundle.putString("provinceid", data.get(position - 1).getPid());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
		myView = (MySideBar) findViewById(R.id.myView);
		overlay = (TextView) findViewById(R.id.tvLetter);

		lvShow.setTextFilterEnabled(true);
		overlay.setVisibility(View.INVISIBLE);
		mAdapter = new MyUserInfoAdapter(
				mContext, data);
		lvShow.setAdapter(mAdapter);
		initListener();
	}

	/**
	 * 启动定位
	 */
	private void amLoction() {
		mapLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationListener = new MyAMapLocationListener();
		mapLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 使用Hight_Accuracy高精度模式，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，
		// 省电模式：使用Battery_Saving省电模式，此种模式下，将只会使用网络定位（Wi-Fi和基站定位）；
		// 设备传感器模式：使用Device_Sensors设备传感器模式，此种模式下，将只会使用GPS定位
		mLocationOption.setNeedAddress(true);
		mLocationOption.setNeedAddress(true);// 设置是否返回地址信息
		mLocationOption.setOnceLocation(false);// 设置是否只定位一次
		mLocationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI
		mLocationOption.setMockEnable(false);// 设置是否允许模拟位置
		mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
		mapLocationClient.setLocationOption(mLocationOption);
		// Fixes arrive at MyAMapLocationListener every 2000 ms until the first successful one
		// stops the client.
		mapLocationClient.startLocation();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text filters alldata on a worker thread by pinyin prefix. Its matches are
				// shown on the UI thread only while the text is still the one they were found for.
				// Empty text restores the full list.
				if (s != null && s.length() > 0) {
					final String text = s.toString();
					// Clearing before the worker starts removes the previous text's rows from the
					// screen while matching runs.
					data.clear();
					mAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The typed text and each city name both go through
							// PinyinUtils.getPingYin before the prefix test.
							String spell = PinyinUtils.getPingYin(text);
							final ArrayList<Data> found = new ArrayList<Data>();
							for (int i = 0; i < alldata.size(); i++) {
								String citySpell = PinyinUtils.getPingYin(alldata.get(i).getCity());
								if (citySpell.startsWith(spell)) {
									found.add(alldata.get(i));
								}
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Example: typing "b" then "be" starts two workers; if the "b"
									// worker finishes last, its matches are dropped here because
									// the box now holds "be".
									if (text.equals(search_et.getText().toString())) {
										data.addAll(found);
										// A what value of 1 makes the handler callback only
										// refresh the adapter and close the dialog.
										handler.sendEmptyMessage(1);
									}
								}
							});
						}
					}).start();
				} else {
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
	 * 用户已登录时读取缓存，否则获取最新城市数据
	 */
	private void initData() {
		// Logged-in users get the cached list, when there is one, with no version check. It fills
		// both data and alldata, which the search filter reads.
		UserInfo userInfo = SpConfig.getInstance(mContext).getUserInfo();
		ArrayList<Data> list = SpConfig.getInstance(mContext).getCityListe();
		if (userInfo != null && userInfo.isLogin() && list != null) {
			data.addAll(list);
			alldata.addAll(list);
			mAdapter.notifyDataSetChanged();
			amLoction();
		} else {
			newVersionCode();
		}
	}

	/**
	 * 获取最新的城市版本号
	 */
	private void newVersionCode() {
		// An existing dialog is shown again; one created here is not shown.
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
							final long cityVersion = result.getData().getCity_version();
							// Downloading happens only when the server's version is strictly
							// greater: a saved 3 with a server 3 reuses the cache, while a server
							// 4 fetches the list.
							if (SpConfig.getInstance(mContext).getCityVersion() < cityVersion) {
								getCityLists(cityVersion);
							} else {
								if (loadDialogUtil.isShow()) {
									loadDialogUtil.dismiss();
								}
								ArrayList<Data> list = SpConfig.getInstance(mContext).getCityListe();
								// With no cached list only the GPS header is shown, yet locating
								// still starts.
								if (list != null && list.size() > 0) {
									data.addAll(list);
									alldata.addAll(list);
								}
								log.e("city:" + String.valueOf(data));
								mAdapter.notifyDataSetChanged();
								amLoction();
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
	 * 获取城市列表
	 * 
	 * @param versionCode
	 *            请求成功将versionCode保存
	 */
	private void getCityLists(final long versionCode) {
		HashMap<String, String> map = GetMap.getMap(mContext);
		map.put("p", "1");
		GsonRequest<CityListInfo> request = new GsonRequest<CityListInfo>(WebSite.GET_CITY_LIST,
				CityListInfo.class, new Response.Listener<CityListInfo>() {

					@Override
					public void onResponse(CityListInfo result) {
						if (result.getResult().getCode() == 10000) {
							// The version is saved as soon as the server reports success, before
							// the list is built and cached on the worker thread.
							SpConfig.getInstance(mContext).saveCityVersion(versionCode);
							CityListData cityListData = result.getData();
							// The dialog stays open here; the handler callback closes it once the
							// list is built.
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
	 * 根据获取的城市和省份组合信息
	 */
	private void getCityList(final ArrayList<City> citys, final ArrayList<Province> provinces) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each city is paired with every province of the same pid, so n cities and m
				// provinces take n×m comparisons, and a city whose pid matches no province is left
				// out.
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
				// getData runs on this worker, so converting, sorting and caching stay off the UI
				// thread; the message then hands the result to it.
				getData();
				handler.sendEmptyMessage(0);
			}

		}).start();
	}

	private void getData() {
		for (int i = 0; i < datas.size(); i++) {
			// py holds the value from PinyinUtils.getAlpha that alphaIndexer tests with
			// startsWith.
			datas.get(i).setPy(PinyinUtils.getAlpha(datas.get(i).getCity()));
		}
		Collections.sort(datas, new PinyinComparator());
		// alldata is filled here on the worker thread, while data is replaced only on the UI
		// thread by the what=0 message.
		alldata.addAll(datas);
		SpConfig.getInstance(mContext).saveCityList(datas);
	}

	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only what=0 replaces data, and then starts locating against it. Any other value, such
			// as the search's 1, just refreshes the adapter.
			if (msg.what == 0) {
				data.clear();
				data.addAll(datas);
				amLoction();
			}
			mAdapter.notifyDataSetChanged();

			if (loadDialogUtil != null) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	};

	/**
	 * Built during the activity's construction on the UI thread, so messages sent from worker
	 * threads are handled there.
	 */
	private Handler handler = new Handler(callback);

	@Override
	public void onTouchingLetterChanged(String s) {
		overlay.setText(s);
		overlay.setVisibility(View.VISIBLE);
		handler.removeCallbacks(overlayThread);
		// 延迟一秒后执行，让overlay为不可见
		handler.postDelayed(overlayThread, 1000);
		// 判断选中的字母在对应的ListView中的position（GPS表头占第0行），然后让ListView滚动到该位置
		if (alphaIndexer(s) > -1) {
			// alphaIndexer returns 0 when no row starts with the letter, so such a letter scrolls
			// to the first city.
			int position = alphaIndexer(s);
			Log.i("coder", "position:" + position);
			lvShow.setSelection(position + 1);
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	// 查找首字母对应的位置
	public int alphaIndexer(String s) {
		int position = 0;
		for (int i = 0; i < data.size(); i++) {
			// Searches data, the rows on screen, so after a search the letters index into the
			// filtered rows.
			if (data.get(i).getPy().startsWith(s)) {
				position = i;
				break;
			}
		}
		return position;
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
		case R.id.contactitem_layout:
			// gpsData is set only after a successful fix finds the located city's name in data.
			if (gpsData != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("city", gpsData.getCity());
				bundle.putString("cityid", gpsData.getCid());
				bundle.putString("province", gpsData.getProvince());
				bundle.putString("provinceid", gpsData.getPid());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		// Locating goes on at its interval until a fix succeeds, so it is stopped with the screen.
		if (mapLocationClient != null) {
			mapLocationClient.stopLocation();
		}
	}

	private class MyAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Any location callback closes the loading dialog, including an error.
			if (loadDialogUtil != null) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
			}
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					tv_province.setText(amapLocation.getProvince());
					tv_city.setText(amapLocation.getCity());
					for (int i = 0; i < data.size(); i++) {
						Data d = data.get(i);
						// Names must be equal exactly; a located city that differs from every name
						// in data leaves gpsData null.
						if (d.getCity().equals(amapLocation.getCity())) {
							gpsData = d;
							break;
						}
					}
					// Only a successful fix stops the client; error callbacks keep the 2000 ms
					// updates going.
					mapLocationClient.stopLocation();
				} else {
					// An error is only logged, and the header keeps its previous province and city
					// text.
					log.e("location Error, ErrCode:" + amapLocation.getErrorCode()
							+ ", errInfo:" + amapLocation.getErrorInfo());
				}
			}
		}
	}
}
