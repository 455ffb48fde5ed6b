/*
 * A date tab with a week label, date text, a numeric year and an int startHour; the year sits
 * apart from the date string, so code rebuilding a full date must combine both.
 */
package com.selvanex.nees.entity;

/**
 * 家庭保洁选择时间时的一个日期标签：startHour 为当天最早可开始的小时。
 */
public class TimeTab {

	private String week;
	private String date;
	private int year;
	private int startHour;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

}
