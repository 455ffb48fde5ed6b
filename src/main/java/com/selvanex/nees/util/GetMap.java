/*
 * Builds a fresh map of login parameters from the UserInfo held by SpConfig: "access_token" and
 * "usid" (the user id) when that user exists and is logged in, otherwise an empty map. Callers get
 * a new map on each call, so they can add their own entries.
 */
package com.selvanex.nees.util;

import android.content.Context;

import com.android.volley.log;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.UserInfo;

import java.util.HashMap;

public class GetMap {

	public static HashMap<String, String> getMap(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		UserInfo userInfo = SpConfig.getInstance(context).getUserInfo();
		if (userInfo != null && userInfo.isLogin()) {
			log.i("usid:" + userInfo.getId());
			map.put("access_token", userInfo.getAccess_token());
			map.put("usid", userInfo.getId());
		}
		return map;
	}
}
