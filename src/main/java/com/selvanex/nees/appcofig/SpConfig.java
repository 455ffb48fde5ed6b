/*
 * Persists app state in SharedPreferences through one process-wide instance bound to the
 * application context. Each kind of data lives in its own preferences file named by a Global
 * constant. A value is stored either as a primitive or as JSON from Gson, with an explicit
 * TypeToken so that generic lists read back with their element type. Per-user values (current
 * city, messages, common addresses) append the caller's usid to the key, so they must be read back
 * with the same usid. Every save uses commit(), which writes synchronously and blocks the calling
 * thread.
 */
package com.selvanex.nees.appcofig;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvanex.nees.entity.CommonAdress;
import com.selvanex.nees.entity.CurrentCity;
import com.selvanex.nees.entity.Data;
import com.selvanex.nees.entity.JPushMessage;
import com.selvanex.nees.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SpConfig {
	/**
	 * Created lazily in getInstance and then shared by every caller for the life of the process.
	 */
	private static SpConfig instance;
	private Context context;
	/** SharedPreferences */
	private SharedPreferences sp;
	private SpConfig(Context context) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held by the static instance.
		this.context = context.getApplicationContext();
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance
	 * whatever context they pass. The outer null check skips locking once the instance is built,
	 * and the check inside the lock stops two threads that both saw null from each creating one.
	 */
	public static SpConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (SpConfig.class) {
				if (instance == null) {
					synchronized (SpConfig.class) {
						instance = new SpConfig(context);
					}
				}
			}
		}
		return instance;
	}
	/**定位是否改变城市*/
	public void saveChangeCity(boolean isChange) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CHANGE_CITY, Context.MODE_PRIVATE);
		sp.edit().putBoolean(Global.CHANGE_CITY, isChange).commit();
	}
	/** 获取是否改变城市*/
	public boolean getChangeCity() {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CHANGE_CITY, Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved yet, so a fresh install reports a changed
		// city until false is stored.
		return sp.getBoolean(Global.CHANGE_CITY, true);
	}
	/**保存当前城市*/
	public void saveCurrentCity(CurrentCity cc,String usid) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CURRENT_CITY, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<CurrentCity>() {
		}.getType();
		String jsonString = gson.toJson(cc, type);
		// The key is CURRENT_CITY plus usid: usid "12" gives "current_city12", and a null usid is
		// concatenated as "null".
		sp.edit().putString(Global.CURRENT_CITY + usid, jsonString).commit();
	}
	/** 获取当前城市*/
	public CurrentCity getCurrentCity(String usid) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CURRENT_CITY, Context.MODE_PRIVATE);
		String jsonString = sp.getString(Global.CURRENT_CITY + usid,
				null);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<CurrentCity>() {
		}.getType();
		// Returns null when nothing was saved for this usid. Gson also parses the stored text
		// "null" (from saving a null city) to null.
		return jsonString != null ? gson.<CurrentCity> fromJson(jsonString,
				type) : null;
	}
	/**保存消息*/
	public void saveMessage(ArrayList<JPushMessage> list,String usid) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.MESSAGE, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<JPushMessage>>() {}.getType();
		String jsonString = gson.toJson(list, type);
		sp.edit().putString(Global.MESSAGE+usid, jsonString).commit();
	}
	/** 获取消息*/
	public ArrayList<JPushMessage> getMessage(String usid) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.MESSAGE, Context.MODE_PRIVATE);
		String jsonString = sp.getString(Global.MESSAGE+usid, null);
		// Starts from an empty list, so a caller gets an empty list rather than null when nothing
		// was saved.
		ArrayList<JPushMessage> list = new ArrayList<JPushMessage>();
		if (jsonString != null) {
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<ArrayList<JPushMessage>>() {
			}.getType();
			list =  gson.<ArrayList<JPushMessage>> fromJson(jsonString,
					type);
		}
		// Covers stored JSON of "null", for example after saving a null list, which Gson parses to
		// null.
		if (list == null) {
			list = new ArrayList<JPushMessage>();
		}
		return list;
	}
	/**保存登录用户信息*/
	public void saveUserInfo(UserInfo userInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.USER_INFO, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<UserInfo>() {
		}.getType();
		String jsonString = gson.toJson(userInfo, type);
		// Unlike the per-user entries, this key is fixed, so only one user is stored at a time and
		// each save replaces the previous one.
		sp.edit().putString(Global.USER_INFO, jsonString).commit();
	}
	/** 获取登录用户信息 */
	public UserInfo getUserInfo() {
		// Stays null when no user has been saved.
		UserInfo userInfo = null;
		SharedPreferences sp = context.getSharedPreferences(
				Global.USER_INFO, Context.MODE_PRIVATE);
		String jsonString = sp.getString(Global.USER_INFO, null);
		if (jsonString != null) {
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<UserInfo>() {
			}.getType();
			userInfo = gson.<UserInfo> fromJson(jsonString, type);
		}
		return userInfo;
	}
	
	/** 保存城市版本号 **/
	public void saveCityVersion(long versionCode) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_VERSION, Context.MODE_PRIVATE);
		sp.edit().putLong(Global.CITY_VERSION, versionCode).commit();
	}
	/** 获取城市版本号 */
	public long getCityVersion() {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_VERSION, Context.MODE_PRIVATE);
		// Returns 0 before the first save, which is below any positive version number.
		return sp.getLong(Global.CITY_VERSION, 0);
	}
	/** 保存城市列表 */
	public void saveCityList(ArrayList<Data> datas) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_LIST, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<Data>>() {
		}.getType();
		String json = gson.toJson(datas, type);
		sp.edit().putString(Global.CITY_LIST, json).commit();
	}
	
	/** 获取城市列表 */
	public ArrayList<Data> getCityListe() {
		// Unlike getMessage, the list getters from here on return null rather than an empty list
		// when nothing is stored, so callers must check for null.
		ArrayList<Data> datas = null;
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_LIST, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<Data>>() {
		}.getType();
		String json = sp.getString(Global.CITY_LIST, null);
		if (json != null) {
			datas = gson.<ArrayList<Data>> fromJson(json, type);
		}
		return datas;
	}
	/** 保存所有城市列表 */
	public void saveCityListAll(ArrayList<Data> datas) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_LIST_ALL, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<Data>>() {
		}.getType();
		String json = gson.toJson(datas, type);
		sp.edit().putString(Global.CITY_LIST_ALL, json).commit();
	}
	
	/** 获取所有城市列表 */
	public ArrayList<Data> getCityListeAll() {
		// Same contract as getCityListe, but backed by the separate CITY_LIST_ALL file, so the two
		// lists never overwrite each other.
		ArrayList<Data> datas = null;
		SharedPreferences sp = context.getSharedPreferences(
				Global.CITY_LIST_ALL, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<Data>>() {
		}.getType();
		String json = sp.getString(Global.CITY_LIST_ALL, null);
		if (json != null) {
			datas = gson.<ArrayList<Data>> fromJson(json, type);
		}
		return datas;
	}
	/** 保存常用地址 */
	public void saveCommonAddress(ArrayList<CommonAdress> data,String usid) {
		SharedPreferences sp = context.getSharedPreferences(
				Global.COMMON_ADDRESS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<CommonAdress>>() {
		}.getType();
		String json = gson.toJson(data, type);
		// Keyed by usid like the messages, so each user keeps a separate address list inside the
		// same file.
		sp.edit().putString(Global.COMMON_ADDRESS+usid, json).commit();
	}
	
	/** 获取常用地址 */
	public ArrayList<CommonAdress> getCommonAddress(String usid) {
		ArrayList<CommonAdress> datas = null;
		SharedPreferences sp = context.getSharedPreferences(
				Global.COMMON_ADDRESS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<CommonAdress>>() {
		}.getType();
		String json = sp.getString(Global.COMMON_ADDRESS+usid, null);
		if (json != null) {
			datas = gson.<ArrayList<CommonAdress>> fromJson(json, type);
		}
		// Null when this usid has no saved addresses.
		return datas;
	}
}
