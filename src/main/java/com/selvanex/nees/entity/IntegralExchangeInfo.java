/*
 * Extends BaseInfo with one IntegralExchangeData payload, which is null until setData is called.
 */
package com.selvanex.nees.entity;

public class IntegralExchangeInfo extends BaseInfo{
	private IntegralExchangeData data;

	public IntegralExchangeData getData() {
		return data;
	}

	public void setData(IntegralExchangeData data) {
		this.data = data;
	}
	
}
