/*
 * Extends BaseInfo with one SelectPayMethodOrderData payload, the same payload type that
 * RequestSucessInfo and SelectVoucherInfo wrap.
 */
package com.selvanex.nees.entity;

public class SelectPayMethodOrderInfo extends BaseInfo {
	
	private SelectPayMethodOrderData data;

	public SelectPayMethodOrderData getData() {
		return data;
	}

	public void setData(SelectPayMethodOrderData data) {
		this.data = data;
	}

}
