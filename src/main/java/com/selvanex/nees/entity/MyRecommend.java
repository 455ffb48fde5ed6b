/*
 * Referred friend record: a mobile number and a first-payment flag held as an int.
 */
package com.selvanex.nees.entity;

/**
 * 我推荐的好友：is_first_pay 为 0 表示还未在线支付过。
 */
public class MyRecommend {

	private String mobile;
	private int is_first_pay;

	public String getMobile() {
		return mobile;
	}

	public int getIs_first_pay() {
		return is_first_pay;
	}

}
