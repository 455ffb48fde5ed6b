/*
 * Read-only points entry; the signed change is text, so its sign stays as received and any sum
 * needs parsing first.
 */
package com.selvanex.nees.entity;

/**
 * 积分明细 / 兑换记录中的一条：title 为说明，integral 为积分变动（如 "+50"、"-200"），
 * add_time 为时间戳（秒）。
 */
public class IntegralFlow {

	private String title;
	private String integral;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public String getIntegral() {
		return integral;
	}

	public String getAdd_time() {
		return add_time;
	}

}
