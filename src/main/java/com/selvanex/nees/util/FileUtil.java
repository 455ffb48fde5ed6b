/*
 * Reads a whole asset file into memory and decodes it as UTF-8 text.
 */
package com.selvanex.nees.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 读取assets中的文件内容（UTF-8）
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A missing asset or a read error returns null, so callers must check the result
			// before parsing it.
			return null;
		}
	}
}
