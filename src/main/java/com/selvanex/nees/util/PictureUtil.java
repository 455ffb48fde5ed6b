/*
 * Shrinks an image before upload: it decodes the image with a power-of-two sample size, then
 * re-encodes it as a JPEG at quality 80 into a new, timestamp-named file in the app cache.
 */
package com.selvanex.nees.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class PictureUtil {

	private static final int MAX_SIDE = 1280;// 压缩后的最长边
	private static final int QUALITY = 80;

	/**
	 * 把srcPath的图片缩小到最长边不超过1280并以JPEG保存到缓存目录
	 * 
	 * @return 压缩后图片的路径，保存失败时返回原路径
	 */
	public static String saveCompressPic_goods(Context context, String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the width and height are read and no pixel memory is
		// allocated.
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// The sample size doubles until the longest side fits. For 4000x3000, both 4000 and 2000
		// exceed 1280, so 4 is used and an image of about 1000x750 is decoded.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

		File file = new File(context.getCacheDir(), "compress_"
				+ System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			fos.close();
			bitmap.recycle();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		}
	}
}
