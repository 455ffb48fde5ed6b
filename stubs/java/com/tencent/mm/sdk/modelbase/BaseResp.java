// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat's answer, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** 与对应请求的 BaseReq.getType() 相同 */
	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
