package com.selvanex.nees.entity;

/**
 * Wraps one RequestSucessData payload; getData returns null if never set.
 */
public class RequestSucessInfo extends BaseInfo {

	private RequestSucessData data;

	public RequestSucessData getData() {
		return data;
	}

	public void setData(RequestSucessData data) {
		this.data = data;
	}
	
}
