/*
 * Holds the values for paying an order: a default voucher, the amount due, a count of vouchers,
 * order identifiers, a voucher id with its amount, and an Alipay notify URL string. Each accessor
 * reads or writes one field directly, so nothing here keeps money consistent with either voucher
 * amount.
 */
package com.selvanex.nees.entity;

public class SelectPayMethodOrderData {

	private int default_voucher_id; // 默认优惠券ID
	private float default_voucher_money; // 默认优惠券金额
	private float money; // 需要支付金额
	private int voucher_num; // 可用优惠券数量

	private String oid;
	private String order_sn;
	/**
	 * This is a String, while default_voucher_id above is an int, so code that compares the two
	 * must convert one of them first.
	 */
	private String voucher_id;
	private float voucher_money;
	/**
	 * Only stored and returned; no URL format check is made here.
	 */
	private String alipay_notify_url;
	
	public int getDefault_voucher_id() {
		return default_voucher_id;
	}
	public void setDefault_voucher_id(int default_voucher_id) {
		this.default_voucher_id = default_voucher_id;
	}
	public float getDefault_voucher_money() {
		return default_voucher_money;
	}
	public void setDefault_voucher_money(float default_voucher_money) {
		this.default_voucher_money = default_voucher_money;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public int getVoucher_num() {
		return voucher_num;
	}
	public void setVoucher_num(int voucher_num) {
		this.voucher_num = voucher_num;
	}
	public String getOid() {
		return oid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getVoucher_id() {
		return voucher_id;
	}
	
	public void setVoucher_id(String voucher_id) {
		this.voucher_id = voucher_id;
	}
	
	public float getVoucher_money() {
		return voucher_money;
	}
	
	public void setVoucher_money(float voucher_money) {
		this.voucher_money = voucher_money;
	}

	public String getAlipay_notify_url() {
		return alipay_notify_url;
	}

	public void setAlipay_notify_url(String alipay_notify_url) {
		this.alipay_notify_url = alipay_notify_url;
	}

}
