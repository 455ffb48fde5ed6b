/*
 * Holds a list of CostList entries; getList returns the stored ArrayList itself, or null if it was
 * never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class CostListData {

	private ArrayList<CostList> list;

	public ArrayList<CostList> getList() {
		return list;
	}

	public void setList(ArrayList<CostList> list) {
		this.list = list;
	}
	
	
}
