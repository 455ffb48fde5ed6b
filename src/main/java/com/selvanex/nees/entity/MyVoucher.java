/*
 * Holds one voucher's id string, its float money amount and a selection flag.
 */
package com.selvanex.nees.entity;

public class MyVoucher {
	
	/**
	 * Defaults to false and changes only through setSelect; nothing here links it to vid or money.
	 */
	private boolean isSelect;
	
	private String vid;
	private float money;
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	
}
