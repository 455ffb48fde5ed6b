package com.selvanex.nees.entity;

/**
 * Wraps one HouseMoveServiceData payload; data is null until setData is called.
 */
public class HouseMoveServiceInfo extends BaseInfo {

	private HouseMoveServiceData data;

	public HouseMoveServiceData getData() {
		return data;
	}

	public void setData(HouseMoveServiceData data) {
		this.data = data;
	}
	
}
