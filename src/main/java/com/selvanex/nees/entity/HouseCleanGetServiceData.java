/*
 * Holds three values named for an hourly cleaning rate, a minimum hour count and descriptive text,
 * and implements Serializable so an instance can be written with Java serialization.
 */
package com.selvanex.nees.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and adding
 * or renaming fields changes that value.
 */
public class HouseCleanGetServiceData implements Serializable {

	private float cleaning_money_hour;
	private int cleaning_less_hour;
	private String cleaning_info;

	public float getCleaning_money_hour() {
		return cleaning_money_hour;
	}

	public void setCleaning_money_hour(float cleaning_money_hour) {
		this.cleaning_money_hour = cleaning_money_hour;
	}

	public int getCleaning_less_hour() {
		return cleaning_less_hour;
	}

	public void setCleaning_less_hour(int cleaning_less_hour) {
		this.cleaning_less_hour = cleaning_less_hour;
	}

	public String getCleaning_info() {
		return cleaning_info;
	}

	public void setCleaning_info(String cleaning_info) {
		this.cleaning_info = cleaning_info;
	}

}
