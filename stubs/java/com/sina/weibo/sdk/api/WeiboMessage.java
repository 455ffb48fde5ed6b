// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): single-object Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public ImageObject mediaObject;
}
