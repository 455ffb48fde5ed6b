/*
 * Splash screen that waits three seconds and tries to refresh a saved login. It refetches the
 * cached city list when the server reports a newer version, then opens MainActivity and closes
 * itself. The timer task calls login, and each branch there ends by opening MainActivity: directly
 * when there is no logged-in user or a request fails, otherwise after the push alias and tags are
 * set. A newer city version triggers getCityLists, which passes the city and province lists to a
 * worker thread. That thread joins, sorts and saves them, then posts to handler, whose callback
 * starts MainActivity.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.appcofig.WebSite;
import com.selvanex.nees.entity.City;
import com.selvanex.nees.entity.CityListData;
import com.selvanex.nees.entity.CityListInfo;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.Province;
import com.selvanex.nees.entity.RegisterInfo;
import com.selvanex.nees.entity.UserInfo;
import com.selvanex.nees.util.GetMap;
import com.selvanex.nees.util.GsonRequest;
import com.selvanex.nees.util.PinyinComparator;
import com.selvanex.nees.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public class WelcomeActivity extends BaseActivity
{
	private Context mContext;
	/**
	 * datas collects the joined city rows built on the worker thread; alldata gets them appended
	 * after sorting.
	 */
	private ArrayList<Data> datas = new ArrayList<Data>();
	private ArrayList<Data> alldata = new ArrayList<Data>();
	private ArrayList<Data> data = new ArrayList<Data>();
	
    private Timer timer;
    TimerTask timerTask;
    
    private RequestQueue requestQueue;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		mContext = this;
		
		requestQueue = Volley.newRequestQueue(mContext);
		
		initview();
	}

	private void initview()
	{
		timer = new Timer();
		timerTask = new TimerTask(){

			@Override
			public void run() {

				// Runs on the Timer's own thread, not the main thread; the change-city flag is
				// saved before login starts.
				SpConfig.getInstance(mContext).saveChangeCity(true);
				login();
			}
			
		};
		// Fires once, 3000 ms after the screen is created.
		timer.schedule(timerTask, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		// A user who leaves before the delay ends is not taken on to MainActivity.
		timer.cancel();
	}
	
	
	/*
	 * 获取城市列表
	 */
	private void getCityList(final ArrayList<City> citys, final ArrayList<Province> provinces)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() {

				// Nested join over every city and province pair, so the work grows with cities
				// times provinces; a city with pid 5 and a province with pid 5 yield one Data
				// holding both names and ids.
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
				// getData sets each row's pinyin value and sorts datas before the list is saved
				// here.
				getData();

				SpConfig.getInstance(mContext).saveCityList(datas);
				// The message hands control back to the main thread through handler, where
				// MainActivity is started.
				handler.sendEmptyMessage(0);
			}
			
		}).start();
		
	}
	
	

	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			
			Intent toMainActivity = new Intent(mContext, MainActivity.class);
			startActivity(toMainActivity);
			finish();
			
			// Returning false lets the Handler go on to its own handleMessage, which this plain
			// Handler does not override.
			return false;
		}
	};

	private Handler handler = new Handler(callback);

	private void getData() {
		for (int i = 0; i < datas.size(); i++) {
			// Each row's py value comes from its city name; the list is then ordered with
			// PinyinComparator.
			datas.get(i).setPy(PinyinUtils.getAlpha(datas.get(i).getCity()));
		}
		Collections.sort(datas, new PinyinComparator());
		alldata.addAll(datas);
		SpConfig.getInstance(mContext).saveCityList(datas);

	}
	
	/*
	 * 登录接口
	 */
	private void login() {
		UserInfo userInfo = SpConfig.getInstance(mContext).getUserInfo();
		// Only a user saved as logged in is re-validated with the server; anyone else goes
		// straight to MainActivity.
		if (userInfo != null && userInfo.isLogin()) {

			HashMap<String, String> map = new HashMap<String, String>();
			log.i("mobile:" + userInfo.getMobile() + ",id:" + userInfo.getId());
			map.put("mobile", userInfo.getMobile());
			map.put("id", userInfo.getId());


			GsonRequest<RegisterInfo> request = new GsonRequest<RegisterInfo>(
					WebSite.AUTO_LOGIN, RegisterInfo.class,
					new Response.Listener<RegisterInfo>() {

						@Override
						public void onResponse(RegisterInfo result) {
							// Only code 10000 counts as success; the returned user replaces the
							// stored one with its login flag set.
							if (result.getResult().getCode() == 10000) {
								UserInfo lUserInfo = result.getData();
								lUserInfo.setLogin(true);
								// 恢复停止推送服务。
								JPushInterface
										.resumePush(getApplicationContext());
								CurrentCity cc = SpConfig.getInstance(mContext)
										.getCurrentCity(lUserInfo.getId());
								SpConfig.getInstance(mContext).saveUserInfo(
										lUserInfo);
								// Push tags are always "0" plus the current city's cid when one is
								// stored for this user, and the mobile number is the alias.
								Set<String> set = new TreeSet<String>();
								set.add("0");
								if (cc != null) {
									set.add(cc.getCid());
								}
								JPushInterface.setAliasAndTags(
										getApplicationContext(),
										lUserInfo.getMobile(), set,
										new TagAliasCallback() {
											@Override
											public void gotResult(int code,
													String alias, Set<String> tag) {
												log.e("arg0:" + code
														+ ",arg1:" + alias
														+ "tag:"
														+ tag.toString());
											}
										});

								// The city list is fetched again only when the server's
								// city_version is greater than the stored one, e.g. stored 3 and
								// server 4 refetches, while 4 and 4 goes straight on.
								long currentVersion = SpConfig.getInstance(
										mContext).getCityVersion();

								if (currentVersion < lUserInfo
										.getCity_version()) {
									getCityLists(lUserInfo.getCity_version());
								} else {
									
									Intent toMainActivity = new Intent(mContext, MainActivity.class);
									startActivity(toMainActivity);
									finish();
								}
							}
							else
							{
								Intent toMainActivity = new Intent(mContext, MainActivity.class);
								startActivity(toMainActivity);
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Intent toMainActivity = new Intent(mContext, MainActivity.class);
							startActivity(toMainActivity);
							finish();
						}
					}, map);
			requestQueue.add(request);
		} else {
			Intent toMainActivity = new Intent(mContext, MainActivity.class);
			startActivity(toMainActivity);
			finish();
		}
	}

	
	/*
	 * 重新获取城市列表
	 */
	private void getCityLists(final long versionCode) {

		HashMap<String, String> map = GetMap.getMap(mContext);
		GsonRequest<CityListInfo> request = new GsonRequest<CityListInfo>(
				WebSite.GET_CITY_LIST, CityListInfo.class,
				new Response.Listener<CityListInfo>() {
					@Override
					public void onResponse(CityListInfo result) {

						if (result.getResult().getCode() == 10000) {
							// The new version is stored before the lists are processed, so a later
							// launch does not refetch even if the worker thread never finishes.
							SpConfig.getInstance(mContext).saveCityVersion(
									versionCode);
							CityListData cityListData = result.getData();

							// Hands off to the worker thread; MainActivity is opened from handler
							// once the rows are saved.
							getCityList(cityListData.getCity(),
									cityListData.getProvince());
						}
						else
						{
							Intent toMainActivity = new Intent(mContext, MainActivity.class);
							startActivity(toMainActivity);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Intent toMainActivity = new Intent(mContext, MainActivity.class);
						startActivity(toMainActivity);
						finish();
					}
				}, map);
		requestQueue.add(request);

	}
	

}
