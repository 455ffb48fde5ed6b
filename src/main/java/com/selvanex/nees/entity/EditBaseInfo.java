/*
 * Extends BaseInfo with one EditBaseData payload, which is null until setData runs.
 */
package com.selvanex.nees.entity;

public class EditBaseInfo extends BaseInfo {

	private EditBaseData data;

	public EditBaseData getData() {
		return data;
	}

	public void setData(EditBaseData data) {
		this.data = data;
	}
	
}
