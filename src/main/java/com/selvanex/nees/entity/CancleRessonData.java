/*
 * Holds a list of CancleReason entries; getList returns the same ArrayList instance that setList
 * stored, or null if it was never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class CancleRessonData {
	
	private ArrayList<CancleReason> list;

	public ArrayList<CancleReason> getList() {
		return list;
	}

	public void setList(ArrayList<CancleReason> list) {
		this.list = list;
	}

	
	
}
