// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): billing, sign-in and share are not rebuilt.
// WeChat's answer comes back as WeChat sends it: sendReq starts the app's <package>.wxapi.WXPayEntryActivity
// (payment) or .wxapi.WXEntryActivity (share) with the response in the extras, and handleIntent rebuilds it.
// A share answers ERR_OK; a payment answers payErrCode (unpaid unless a test sets it).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** 支付的应答码；只有测试代码会改它 */
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static final String KEY_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean pay = req.getType() == 5;
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName()
						+ (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.putExtra(KEY_TYPE, req.getType());
				intent.putExtra(KEY_ERR_CODE, pay ? payErrCode : BaseResp.ErrCode.ERR_OK);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(KEY_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(KEY_TYPE, 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
