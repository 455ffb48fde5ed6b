/*
 * Holds a list of IntegralFlow entries; getList returns the exact ArrayList passed to setList, or
 * null.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class IntegralFlowData {
	private ArrayList<IntegralFlow> list;

	public ArrayList<IntegralFlow> getList() {
		return list;
	}

	public void setList(ArrayList<IntegralFlow> list) {
		this.list = list;
	}
	
	
}
