// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): text + image + web page Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
