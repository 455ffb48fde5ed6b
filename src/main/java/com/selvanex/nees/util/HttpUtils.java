/*
 * Sends multipart uploads through one AsyncHttpClient shared by every caller; getClient also
 * exposes that client for other requests.
 */
package com.selvanex.nees.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * loopj异步请求（文件上传）
 */
public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 以multipart方式上传文件，文件字段名为"file"，其它参数在params中
	 */
	public static void post(Context context, File file, String url,
			RequestParams params, JsonHttpResponseHandler responseHandler) {
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			// When the file cannot be opened, the handler's failure callback runs at once with
			// status 0 and no headers, and no request is sent.
			responseHandler.onFailure(0, null, e, (JSONObject) null);
			return;
		}
		client.post(context, url, params, responseHandler);
	}
}
