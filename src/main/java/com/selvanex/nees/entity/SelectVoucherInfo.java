package com.selvanex.nees.entity;

/**
 * Wraps one SelectPayMethodOrderData payload; data is null until setData is called.
 */
public class SelectVoucherInfo extends BaseInfo {

	private SelectPayMethodOrderData data;

	public SelectPayMethodOrderData getData() {
		return data;
	}

	public void setData(SelectPayMethodOrderData data) {
		this.data = data;
	}
	
}
