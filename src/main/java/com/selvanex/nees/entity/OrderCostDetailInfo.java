/*
 * Extends BaseInfo with one OrderCostDetailData payload, which stays null until setData is called.
 */
package com.selvanex.nees.entity;

public class OrderCostDetailInfo extends BaseInfo {

	private OrderCostDetailData data;

	public OrderCostDetailData getData() {
		return data;
	}

	public void setData(OrderCostDetailData data) {
		this.data = data;
	}
	
}
