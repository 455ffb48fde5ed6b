/*
 * Pairs the shared result block with an OrderListData payload in data.
 */
package com.selvanex.nees.entity;

/**
 * 订单列表返回。
 */
public class OrderListInfo extends BaseInfo {

	private OrderListData data;

	public OrderListData getData() {
		return data;
	}

}
