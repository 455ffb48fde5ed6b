/*
 * Writes a bitmap as a PNG into the shared photo directory, creating that directory first when it
 * is absent.
 */
package com.selvanex.nees.util;

import android.graphics.Bitmap;

import com.selvanex.nees.appcofig.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 把图片保存为 Global.PATH_PHOTO 下的 name.png
	 * 
	 * @return 文件路径，保存失败为null
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String name) {
		File dir = new File(Global.PATH_PHOTO);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten.
		File file = new File(dir, name + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
