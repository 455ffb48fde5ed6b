// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): authorization settings (key, redirect URL, scope); not kept, as sign-in is not rebuilt.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
