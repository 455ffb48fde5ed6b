// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
