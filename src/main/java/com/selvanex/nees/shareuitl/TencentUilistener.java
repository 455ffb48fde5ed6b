/*
 * Reports the result of a QQ share as a short toast saying cancelled, succeeded or failed, on the
 * Context given to the constructor; it does not read the response object or the error details.
 */
package com.selvanex.nees.shareuitl;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 
 *@ClassName: TencentUilistener
 *@Description: QQ分享后的回调
 */
public class TencentUilistener implements IUiListener {
	private Context mContext;
	public TencentUilistener(Context context) {
	   this.mContext = context;
	}
	@Override
	public void onCancel() {
		Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onComplete(Object arg0) {
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onError(UiError arg0) {
		Toast.makeText(mContext, "分享出错", Toast.LENGTH_SHORT).show();
	}

}
