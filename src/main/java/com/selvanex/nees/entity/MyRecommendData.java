/*
 * Holds a list of MyRecommend entries; getList returns the stored ArrayList itself, or null if it
 * was never set.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class MyRecommendData {

	private ArrayList<MyRecommend> list;

	public ArrayList<MyRecommend> getList() {
		return list;
	}

	public void setList(ArrayList<MyRecommend> list) {
		this.list = list;
	}
	
}
