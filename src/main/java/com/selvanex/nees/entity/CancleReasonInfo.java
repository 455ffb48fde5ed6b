/*
 * Extends BaseInfo with a single CancleRessonData payload, which stays null until setData is
 * called.
 */
package com.selvanex.nees.entity;

public class CancleReasonInfo extends BaseInfo {
	private CancleRessonData data;

	public CancleRessonData getData() {
		return data;
	}

	public void setData(CancleRessonData data) {
		this.data = data;
	}
	
}
