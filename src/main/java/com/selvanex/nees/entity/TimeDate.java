/*
 * A calendar day kept as three strings, year, mouth and day, each with a getter and a setter.
 */
package com.selvanex.nees.entity;

/**
 * 时间选择器中的一天。
 */
public class TimeDate {

	private String year;
	private String mouth;
	private String day;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMouth() {
		return mouth;
	}

	public void setMouth(String mouth) {
		this.mouth = mouth;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

}
