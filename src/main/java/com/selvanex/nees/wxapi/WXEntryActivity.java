/*
 * Receives results from the WeChat SDK. On creation and on each new intent, the intent is passed
 * to an IWXAPI built with the configured app id, and the API calls onReq or onResp back on this
 * activity. onResp turns the response error code into a short message, finishes the activity and
 * shows the message as a toast. On creation it also shows a toast if no installed package is named
 * com.tencent.mm.
 */
package com.selvanex.nees.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.log;
import com.selvanex.nees.appcofig.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;
    private Context mContext;
    private final String WX_PACKAGE_NAME="com.tencent.mm";//微信的包名

    public void onCreate(Bundle bundle) {
        mContext=this;
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
        if(SysUtils.isAvilible(this, WX_PACKAGE_NAME)==false){
            Toast.makeText(this, "未安装微信,请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    public void onReq(BaseReq req) {

    }

    public void onResp(BaseResp resp) {
        String result = "";
        log.e("onPayFinish, errCode = " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                finish();
                break;
            // Code -3 is shown as a send failure. Every branch finishes the activity, so it closes
            // whatever the result.
            case -3:
                result = "发送失败";
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                finish();
                break;
            default:
                result = "出现异常";
                finish();
                break;
        }

        // finish() only schedules closing, so this toast still appears after the branch above.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }


}
