/*
 * One time slot kept as start and end text, with a selection flag that defaults to false until
 * setSelect changes it.
 */
package com.selvanex.nees.entity;

/**
 * 家庭保洁的一个时间段（如 "09:00" - "11:00"），isSelect 为是否选中。
 */
public class HouseCleanTime {

	private boolean isSelect;

	private String startTime;
	private String endTime;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
