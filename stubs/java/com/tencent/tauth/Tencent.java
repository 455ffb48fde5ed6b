// Stand-in for the Tencent QQ Connect SDK (open_sdk): QQ sign-in and share are not rebuilt. A share
// completes at once: the listener gets onComplete({"ret":0}) on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener);
	}

	private void complete(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
			}
		});
	}
}
