/*
 * Sends error and info messages to android.util.Log, with both methods using the same fixed tag.
 */
package com.android.volley;

import android.util.Log;

/**
 * 项目自己的日志类（不属于 Volley）：统一用一个固定的 tag 写到 android.util.Log。
 */
public class log {

	private static final String TAG = "nees";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
