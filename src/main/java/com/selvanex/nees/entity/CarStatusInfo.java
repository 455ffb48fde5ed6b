/*
 * Extends BaseInfo with one CarStatusData payload, which stays null until setData.
 */
package com.selvanex.nees.entity;

public class CarStatusInfo extends BaseInfo{
	private CarStatusData data;

	public CarStatusData getData() {
		return data;
	}

	public void setData(CarStatusData data) {
		this.data = data;
	}
	
}
