/*
 * Pairs the shared result block with an OrderDetailData payload in data.
 */
package com.selvanex.nees.entity;

/**
 * 订单详情返回。
 */
public class OrderDetailInfo extends BaseInfo {

	private OrderDetailData data;

	public OrderDetailData getData() {
		return data;
	}

}
