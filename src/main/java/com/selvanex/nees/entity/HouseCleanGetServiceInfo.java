/*
 * Extends BaseInfo with one HouseCleanGetServiceData payload, which stays null until setData is
 * called.
 */
package com.selvanex.nees.entity;

public class HouseCleanGetServiceInfo extends BaseInfo {
	private HouseCleanGetServiceData data;

	public HouseCleanGetServiceData getData() {
		return data;
	}

	public void setData(HouseCleanGetServiceData data) {
		this.data = data;
	}

}
