package com.selvanex.nees.entity;

/**
 * Wraps one SelectVoucherData payload; data is null until setData is called.
 */
public class SelectVoucherInfo extends BaseInfo {

	private SelectVoucherData data;

	public SelectVoucherData getData() {
		return data;
	}

	public void setData(SelectVoucherData data) {
		this.data = data;
	}
	
}
