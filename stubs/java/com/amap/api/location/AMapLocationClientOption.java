// Stand-in for the AMap location SDK (5.5.0): location options. Only the interval changes what the
// stand-in client does (the app never asks for a single fix).
package com.amap.api.location;

public class AMapLocationClientOption {
	long interval = 2000;

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		return this;
	}

	public void setWifiActiveScan(boolean activeScan) {
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		return this;
	}

	/** 定位间隔，单位毫秒 */
	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
