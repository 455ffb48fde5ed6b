/*
 * Holds a list of MyVouchers entries, a type separate from MyVoucher; getList returns the stored
 * list, or null.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class MyVouchersData {

	private ArrayList<MyVouchers> list;

	public ArrayList<MyVouchers> getList() {
		return list;
	}

	public void setList(ArrayList<MyVouchers> list) {
		this.list = list;
	}
	
}
