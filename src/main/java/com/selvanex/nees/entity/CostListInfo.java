/*
 * Extends BaseInfo with one CostListData payload, which is null until setData runs.
 */
package com.selvanex.nees.entity;

public class CostListInfo extends BaseInfo{
	private CostListData data;

	public CostListData getData() {
		return data;
	}

	public void setData(CostListData data) {
		this.data = data;
	}
	
	
}
