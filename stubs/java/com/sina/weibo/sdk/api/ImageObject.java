// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): image of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public void setImageObject(Bitmap bitmap) {
	}
}
