// Stand-in for the AMap search SDK (7.9.0): one place found by PoiSearch (title = name, snippet = address).
package com.amap.api.services.core;

public class PoiItem {
	private final String title, snippet, cityName;
	private final LatLonPoint point;

	public PoiItem(LatLonPoint point, String title, String snippet, String cityName) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getCityName() {
		return cityName;
	}
}
