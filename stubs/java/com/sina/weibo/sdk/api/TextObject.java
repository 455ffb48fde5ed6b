// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
