// Stand-in for the AMap location SDK (5.5.0): receiver of location results.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
