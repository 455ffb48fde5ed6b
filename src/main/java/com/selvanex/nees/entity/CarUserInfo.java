/*
 * Extends BaseInfo with one CarUserData payload, which is null until setData is called.
 */
package com.selvanex.nees.entity;

public class CarUserInfo extends BaseInfo {
	private CarUserData data;

	public CarUserData getData() {
		return data;
	}

	public void setData(CarUserData data) {
		this.data = data;
	}
	
}
