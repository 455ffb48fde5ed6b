/*
 * Exchange option with id, points needed and voucher amount, all strings, shown in rows by
 * IntegralExhcangeAdapter.
 */
package com.selvanex.nees.entity;

/**
 * 可用积分兑换的抵用卷：integral_num 为所需积分，money 为抵用卷金额。
 */
public class IntegralExchange {

	private String id;
	private String integral_num;
	private String money;

	public String getId() {
		return id;
	}

	public String getIntegral_num() {
		return integral_num;
	}

	public String getMoney() {
		return money;
	}

}
