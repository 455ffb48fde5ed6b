/*
 * Holds one long city_version value, which defaults to 0 until its setter runs.
 */
package com.selvanex.nees.entity;

public class CityVersionData {

	private long city_version;

	public long getCity_version() {
		return city_version;
	}

	public void setCity_version(long city_version) {
		this.city_version = city_version;
	}
	
}
