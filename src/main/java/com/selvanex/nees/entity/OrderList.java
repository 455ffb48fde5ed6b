/*
 * One order row with id, type and status codes, service time and duration, and the address name
 * and number, plus a selection flag that defaults to false.
 */
package com.selvanex.nees.entity;

/**
 * 订单列表中的一条。isSelect 只在本地使用。
 */
public class OrderList {

	private boolean isSelect;

	private String id;
	private int order_type;
	private int order_status;
	private String service_time; // 时间戳（秒）
	private double service_long; // 小时，如 2.5
	/**
	 * Only the address name and house number are carried here; the coordinates and full address
	 * come with the order detail.
	 */
	private String address_name;
	private String address_number;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public int getOrder_type() {
		return order_type;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getService_time() {
		return service_time;
	}

	public double getService_long() {
		return service_long;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getAddress_number() {
		return address_number;
	}

}
