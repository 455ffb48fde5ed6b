/*
 * Cost line with an int quantity and a float unit price; SeeDetailAdapter multiplies the two for
 * the subtotal.
 */
package com.selvanex.nees.entity;

/**
 * 订单费用明细中的一项：名称、数量、单价。
 */
public class OrderCostList {

	private String name;
	private int number;
	private float money;

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public float getMoney() {
		return money;
	}

}
