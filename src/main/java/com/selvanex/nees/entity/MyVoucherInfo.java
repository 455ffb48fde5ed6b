/*
 * Extends BaseInfo with one MyVoucherData payload, which is null until setData.
 */
package com.selvanex.nees.entity;

public class MyVoucherInfo extends BaseInfo {

	private MyVoucherData data;

	public MyVoucherData getData() {
		return data;
	}

	public void setData(MyVoucherData data) {
		this.data = data;
	}
	
}
