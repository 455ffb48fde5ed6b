/*
 * Reads this app's versionCode from the package manager and returns 0 when the lookup of its own
 * package fails.
 */
package com.selvanex.nees.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class ApplicationUtil {

	/**
	 * 本地版本号（versionCode）
	 */
	public static int getLocalVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
