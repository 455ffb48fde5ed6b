/*
 * Wraps one list of OrderList entries under the key list.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

/**
 * 订单列表，一页的订单。
 */
public class OrderListData {

	private ArrayList<OrderList> list;

	public ArrayList<OrderList> getList() {
		return list;
	}

}
