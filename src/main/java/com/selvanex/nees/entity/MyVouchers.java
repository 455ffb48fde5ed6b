package com.selvanex.nees.entity;

/**
 * "我的抵用卷"中的一张：status 0 未使用、1 已使用、2 已过期，expire_time 为时间戳（秒）。
 */
public class MyVouchers {

	private String name;
	private float money;
	private String expire_time;
	private int status;

	public String getName() {
		return name;
	}

	public float getMoney() {
		return money;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public int getStatus() {
		return status;
	}

}
