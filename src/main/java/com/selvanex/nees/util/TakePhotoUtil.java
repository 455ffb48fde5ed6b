/*
 * Opens the system camera with a new empty .jpg under Global.PATH_PHOTO as its output file and
 * returns that file's path. The caller can read the photo there when the result for requestCode
 * arrives.
 */
package com.selvanex.nees.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.volley.log;
import com.selvanex.nees.appcofig.Global;

import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoUtil {
	public static  String TakePhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Global.PATH_PHOTO);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the current time in milliseconds; two calls within the same millisecond get
		// the same file and take the exists branch.
		String time = System.currentTimeMillis() + "";
		File imageFile = new File(dir, time + ".jpg");
		// Built by concatenation, so Global.PATH_PHOTO must end with a separator to match
		// imageFile.
		String path_photo = Global.PATH_PHOTO + time + ".jpg";
		log.e("path_photo...=" + path_photo);
		if (imageFile.exists()) {
			log.e("文件已存在！！");
		} else {
			try {
				imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				log.e(e + "");
			}
		}
		// EXTRA_OUTPUT tells the camera app to write the full-size image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		activity.startActivityForResult(intent, requestCode);
		log.e("path_photo=" + path_photo);
		// The path is returned at once, before any photo is taken; the file stays empty until the
		// camera writes it.
		return path_photo;
	}
}
