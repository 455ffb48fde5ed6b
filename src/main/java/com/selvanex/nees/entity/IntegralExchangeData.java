/*
 * Holds a list of IntegralExchange entries; the getter returns the stored ArrayList itself, or
 * null if it was never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class IntegralExchangeData {
	private ArrayList<IntegralExchange> list;

	public ArrayList<IntegralExchange> getList() {
		return list;
	}

	public void setList(ArrayList<IntegralExchange> list) {
		this.list = list;
	}

	
}
