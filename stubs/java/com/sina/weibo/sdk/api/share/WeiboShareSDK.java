// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): Weibo sharing is not rebuilt. A share request is accepted (true); sent without a token it first
// authorizes through the listener, as SsoHandler does. A share answer, if one is delivered to the activity,
// is read back from the intent's extras "_weibo_resp_errcode" / "_weibo_resp_errmsg".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Activity activity, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				if (TextUtils.isEmpty(token)) {
					new SsoHandler(activity, authInfo).authorize(listener);
				}
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
				resp.errMsg = intent.getStringExtra("_weibo_resp_errmsg");
				response.onResponse(resp);
				return true;
			}
		};
	}
}
