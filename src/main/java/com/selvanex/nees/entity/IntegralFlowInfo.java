/*
 * Extends BaseInfo with one IntegralFlowData payload, which is null until setData is called.
 */
package com.selvanex.nees.entity;

public class IntegralFlowInfo extends BaseInfo{

	 private IntegralFlowData data;

	public IntegralFlowData getData() {
		return data;
	}

	public void setData(IntegralFlowData data) {
		this.data = data;
	}
	 
}
