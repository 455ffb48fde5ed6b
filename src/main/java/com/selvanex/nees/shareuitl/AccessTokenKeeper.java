/*
 * Saves and restores a Weibo OAuth token, meaning its token string and its expiry time, in a
 * private preferences file under two fixed keys.
 */
package com.selvanex.nees.shareuitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌保存在SharedPreferences中
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/**
	 * 保存令牌，token为null时不保存
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the token is on disk before this method returns; each
		// save overwrites both keys.
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/**
	 * 读取保存的令牌，没有保存过时令牌为空字符串
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// A new token object is built on every call, so the result is never null even before any
		// save; in that case the expiry reads 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
