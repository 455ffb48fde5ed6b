/*
 * Extends MyVoucher with name, expiry and status, so an instance can be passed wherever a
 * MyVoucher is expected.
 */
package com.selvanex.nees.entity;

/**
 * "我的抵用卷"中的一张：支付时可选的抵用卷（vid、money）加上名称、状态和有效期。
 * status 0 未使用、1 已使用、2 已过期，expire_time 为时间戳（秒）。
 */
public class MyVouchers extends MyVoucher {

	private String name;
	private String expire_time;
	private int status;

	public String getName() {
		return name;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public int getStatus() {
		return status;
	}

}
