// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): Weibo sign-in is not rebuilt: authorize grants at once, answering
// listener.onComplete on the main thread with a new token bundle (access_token, expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.Utility;

public class SsoHandler {
	/** 授权有效期（秒）：30 天 */
	private static final String EXPIRES_IN = "2592000";

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", Utility.generateGUID());
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
