/*
 * A Volley request that sends the given map as form parameters, POST by default, and turns the
 * response body into an object of the given class with Gson before passing it to the success
 * listener. Volley calls parseNetworkResponse on a worker thread and then deliverResponse on the
 * main thread with the parsed object. The constructor also sets a longer retry policy than
 * Volley's default.
 */
package com.selvanex.nees.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.log;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private Gson gson = new Gson();
	private Class<T> mClass;
	private Response.Listener<T> mListener;
	private Map<String, String> map;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		// Volley encodes what getParams returns into the body only for POST and PUT, so this
		// default makes the map count.
		this(Method.POST, url, clazz, listener, errorListener, map);
	}

	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			Map<String, String> map) {
		super(method, url, errorListener);
		this.mClass = clazz;
		this.mListener = listener;
		// A null map becomes an empty one, so getParams never returns null.
		if (map != null)
			this.map = map;
		else
			this.map = new HashMap<String, String>();
         // Starts with a 20000 ms timeout and allows 3 retries; Volley adds timeout times the
         // multiplier on each retry, so 1.0 doubles it: 20, 40, 80, then 160 seconds.
         setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0f));  
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			// Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			log.e("result:" + jsonString);
			// parseCacheHeaders builds the cache entry from the response headers.
			result = Response.success(gson.fromJson(jsonString, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
