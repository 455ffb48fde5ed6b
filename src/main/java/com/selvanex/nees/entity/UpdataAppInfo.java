/*
 * Extends BaseInfo with one UpdataData payload, which is null until setData runs.
 */
package com.selvanex.nees.entity;

public class UpdataAppInfo extends BaseInfo {

	private UpdataData data;

	public UpdataData getData() {
		return data;
	}

	public void setData(UpdataData data) {
		this.data = data;
	}

	
}
