/*
 * Extends BaseInfo with one CityVersionData payload, which is null until setData is called.
 */
package com.selvanex.nees.entity;

public class CityVersionInfo  extends BaseInfo{

	private CityVersionData data;

	public CityVersionData getData() {
		return data;
	}

	public void setData(CityVersionData data) {
		this.data = data;
	}
	
	
}
