/*
 * Extends BaseInfo with a single CityListData payload, which is null until setData runs.
 */
package com.selvanex.nees.entity;

public class CityListInfo extends BaseInfo {

	private CityListData data;

	public CityListData getData() {
		return data;
	}

	public void setData(CityListData data) {
		this.data = data;
	}
	
	
	
	
}
