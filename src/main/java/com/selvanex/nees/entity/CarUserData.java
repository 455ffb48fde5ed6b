/*
 * Holds three strings named for a car user's name, a mobile number and a spare mobile number; each
 * is null until its setter runs, and no format or length check is applied.
 */
package com.selvanex.nees.entity;

public class CarUserData {
	private String car_user_name;
	private String mobile;
	private String spare_mobile;
	
	public String getSpare_mobile() {
		return spare_mobile;
	}

	public void setSpare_mobile(String spare_mobile) {
		this.spare_mobile = spare_mobile;
	}

	public String getCar_user_name() {
		return car_user_name;
	}
	
	public void setCar_user_name(String car_user_name) {
		this.car_user_name = car_user_name;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
