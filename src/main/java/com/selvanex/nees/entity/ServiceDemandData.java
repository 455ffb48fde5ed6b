/*
 * Holds a list of CostTypeList entries; getList returns the stored ArrayList itself, or null if it
 * was never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class ServiceDemandData {

	private ArrayList<CostTypeList> list;

	public ArrayList<CostTypeList> getList() {
		return list;
	}

	public void setList(ArrayList<CostTypeList> list) {
		this.list = list;
	}
	
}
