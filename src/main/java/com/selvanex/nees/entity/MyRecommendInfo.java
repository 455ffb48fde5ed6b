/*
 * Extends BaseInfo with one MyRecommendData payload, which is null until setData.
 */
package com.selvanex.nees.entity;

public class MyRecommendInfo extends BaseInfo {

	private MyRecommendData data;

	public MyRecommendData getData() {
		return data;
	}

	public void setData(MyRecommendData data) {
		this.data = data;
	}
	
}
