/*
 * Holds a float total_money next to a list of OrderCostList entries; the total is set on its own
 * and is not computed from the list here.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class OrderCostDetailData {

	private float total_money;
	private ArrayList<OrderCostList> list;

	public float getTotal_money() {
		return total_money;
	}

	public void setTotal_money(float total_money) {
		this.total_money = total_money;
	}

	public ArrayList<OrderCostList> getList() {
		return list;
	}

	public void setList(ArrayList<OrderCostList> list) {
		this.list = list;
	}

}
