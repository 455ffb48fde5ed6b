// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a request sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** 请求类型：2 分享消息，5 支付 */
	public abstract int getType();
}
