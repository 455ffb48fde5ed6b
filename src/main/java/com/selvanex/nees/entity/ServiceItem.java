/*
 * Setter-only pair of service id and quantity, read back only through serialization.
 */
package com.selvanex.nees.entity;

/**
 * 提交订单时选中的服务项目，用 Gson 转成 service_list：[{"id":"101","num":2}]。
 */
public class ServiceItem {

	private String id;
	private int num;

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
