package com.selvanex.nees.entity;

/**
 * Wraps one SelectPayMethodOrderData payload; getData returns null if never set.
 */
public class RequestSucessInfo extends BaseInfo {

	private SelectPayMethodOrderData data;

	public SelectPayMethodOrderData getData() {
		return data;
	}

	public void setData(SelectPayMethodOrderData data) {
		this.data = data;
	}
	
}
