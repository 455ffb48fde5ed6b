// Stand-in for the AMap location SDK (5.5.0): one location result. Error code 0 is a fix; otherwise
// getErrorInfo says why there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String errorInfo = "success";
	String province = "";
	String city = "";
	String cityCode = "";

	AMapLocation() {
		super("lbs");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
