/*
 * Read-only snapshot of one order as the server returns it: type and status codes, a start address
 * and a destination, timing, money, the assigned worker, rating, voucher and moving details. Every
 * field has a getter and none has a setter, so values come only from deserialization.
 */
package com.selvanex.nees.entity;

/**
 * 订单详情。service_time 为时间戳（秒）的数字文本，service_long 为服务时长（小时），
 * cancel_time 为毫秒；provide_usid 为接单师傅的用户 id（"0" 为没有师傅）。
 */
public class OrderDetailData {

	private int order_type;
	private int order_status;
	/**
	 * The start address, name, house number and coordinate strings together describe one place.
	 */
	private String address;
	private String address_name;
	private String address_number;
	private String address_longitude;
	private String address_latitude;
	/**
	 * The destination mirrors the start address in five fields, with coordinates again as strings
	 * to be parsed.
	 */
	private String destination;
	private String destination_name;
	private String destination_number;
	private String destination_longitude;
	private String destination_latitude;
	private String service_time;
	/**
	 * A double so fractional hours such as 2.5 fit.
	 */
	private double service_long;
	private int delay_time; // 延时（小时）
	private String other_needs;
	private String descript;
	/**
	 * money is text while order_money is a float, so the two amounts need different handling when
	 * compared or formatted.
	 */
	private String money;
	private float order_money;
	private long cancel_time;
	private int is_complain;
	/**
	 * provide_usid together with provider_mobile, nick_name, head_img, service_num and
	 * start_average describe the assigned worker.
	 */
	private String provide_usid;
	private String provider_mobile;
	private String nick_name;
	private String head_img;
	private String service_num;
	/**
	 * start_average is a float here but a string in MasterData, so the same kind of value is
	 * handled differently in each.
	 */
	private float start_average;
	private int start; // 用户对本单的评价星级
	private int voucher_id;
	private String floor;
	private int lift; // 0 无电梯
	private String car_type;
	private String move_num;

	public int getOrder_type() {
		return order_type;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getAddress_number() {
		return address_number;
	}

	public String getAddress_longitude() {
		return address_longitude;
	}

	public String getAddress_latitude() {
		return address_latitude;
	}

	public String getDestination() {
		return destination;
	}

	public String getDestination_name() {
		return destination_name;
	}

	public String getDestination_number() {
		return destination_number;
	}

	public String getDestination_longitude() {
		return destination_longitude;
	}

	public String getDestination_latitude() {
		return destination_latitude;
	}

	public String getService_time() {
		return service_time;
	}

	public double getService_long() {
		return service_long;
	}

	public int getDelay_time() {
		return delay_time;
	}

	public String getOther_needs() {
		return other_needs;
	}

	public String getDescript() {
		return descript;
	}

	public String getMoney() {
		return money;
	}

	public float getOrder_money() {
		return order_money;
	}

	public long getCancel_time() {
		return cancel_time;
	}

	public int getIs_complain() {
		return is_complain;
	}

	public String getProvide_usid() {
		return provide_usid;
	}

	public String getProvider_mobile() {
		return provider_mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getService_num() {
		return service_num;
	}

	public float getStart_average() {
		return start_average;
	}

	public int getStart() {
		return start;
	}

	public int getVoucher_id() {
		return voucher_id;
	}

	public String getFloor() {
		return floor;
	}

	public int getLift() {
		return lift;
	}

	public String getCar_type() {
		return car_type;
	}

	public String getMove_num() {
		return move_num;
	}

}
