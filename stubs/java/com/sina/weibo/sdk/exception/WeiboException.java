// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): error passed to WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
