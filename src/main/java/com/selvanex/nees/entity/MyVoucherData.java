/*
 * Holds a list of MyVoucher entries; getList returns the stored ArrayList itself, or null if it
 * was never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class MyVoucherData {

	private ArrayList<MyVoucher> list;

	public ArrayList<MyVoucher> getList() {
		return list;
	}

	public void setList(ArrayList<MyVoucher> list) {
		this.list = list;
	}
	
}
