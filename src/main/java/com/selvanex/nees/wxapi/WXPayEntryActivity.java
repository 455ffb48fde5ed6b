/*
 * Handles WeChat payment results sent to this activity. On creation and on each new intent, the
 * intent goes to an IWXAPI built with the configured app id, which calls back onReq or onResp.
 * onResp acts only on responses of type 5. For cancel or any error code it shows a toast and
 * finishes. On success it shows a hint dialog, then after three seconds a Timer task closes this
 * activity and, if SelectPayPayActivity.activity is set, gives that activity result code 3 and
 * finishes it too.
 */
package com.selvanex.nees.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.log;
import com.selvanex.nees.SelectPayPayActivity;
import com.selvanex.nees.appcofig.AppConfig;
import com.selvanex.nees.util.DialogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private Context mContext;
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext=this;
		api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID);
		api.handleIntent(getIntent(), this);

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
	}

    /**
     * Holds the dialog shown after a successful payment until the timer closes the activity.
     */
    private DialogUtil hintDialogUtil;
	public void onResp(BaseResp resp) {
		log.e("onPayFinish, errCode = " + resp.errCode);

		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == 5) {//微信支付返回结果
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(mContext, "支付错误", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    hintDialogUtil=new DialogUtil(mContext);
                    hintDialogUtil.setHint("支付成功,请稍后...");
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside the task lets the Timer's thread end after this
                            // single run.
                            timer.cancel();
                            finish();
                            // The static reference may be null, so the payment screen is only
                            // closed when it is still registered.
                            if (SelectPayPayActivity.activity != null) {
                                SelectPayPayActivity.activity.setResult(3);
                                SelectPayPayActivity.activity.finish();
                            }
                        }
                    };
                    // Runs the task once, 3000 ms after scheduling, so the success hint stays
                    // visible for about three seconds.
                    timer.schedule(timerTask, 3000);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Any other error code is shown as a payment error and closes this activity.
                default:
                    Toast.makeText(mContext, "支付错误", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
		}
	}

}
