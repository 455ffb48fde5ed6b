// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): single-object share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
