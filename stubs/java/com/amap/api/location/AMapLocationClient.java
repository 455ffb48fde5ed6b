// Stand-in for the AMap location SDK (5.5.0): the device and AMap's location service can't be had.
// Once started, the client reports on the main thread, at the option's interval, the device position
// the host sets with setDevicePosition; with none set it reports a failed fix (error 12), as a phone
// without permission or signal does.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static String province, city, cityCode;
	private static double latitude, longitude;
	private static boolean positioned;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, option.interval);
			listener.onLocationChanged(fix());
		}
	};

	public AMapLocationClient(Context context) {
	}

	/** 设置设备所在位置（宿主设置，定位结果即此位置） */
	public static void setDevicePosition(String province, String city, String cityCode, double latitude, double longitude) {
		AMapLocationClient.province = province;
		AMapLocationClient.city = city;
		AMapLocationClient.cityCode = cityCode;
		AMapLocationClient.latitude = latitude;
		AMapLocationClient.longitude = longitude;
		positioned = true;
	}

	/** 清除设备位置：之后的定位均失败 */
	public static void clearDevicePosition() {
		positioned = false;
	}

	private static AMapLocation fix() {
		AMapLocation location = new AMapLocation();
		if (positioned) {
			location.province = province;
			location.city = city;
			location.cityCode = cityCode;
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		} else {
			location.errorCode = 12;
			location.errorInfo = "缺少定位权限或无定位信号";
		}
		return location;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		stopLocation();
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}
}
