/*
 * Extends BaseInfo with a CarData payload, the same type that CarInfo wraps, which is null until
 * set.
 */
package com.selvanex.nees.entity;

public class HouseMoveServiceInfo extends BaseInfo {

	private CarData data;

	public CarData getData() {
		return data;
	}

	public void setData(CarData data) {
		this.data = data;
	}
	
}
