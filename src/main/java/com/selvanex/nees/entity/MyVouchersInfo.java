/*
 * Extends BaseInfo with one MyVouchersData payload, which is null until setData.
 */
package com.selvanex.nees.entity;

public class MyVouchersInfo extends BaseInfo {

	private MyVouchersData data;

	public MyVouchersData getData() {
		return data;
	}

	public void setData(MyVouchersData data) {
		this.data = data;
	}
	
}
