/*
 * A reason entry with an id and text, plus a selection flag that defaults to false and is set and
 * read through setSelect and isSelect.
 */
package com.selvanex.nees.entity;

/**
 * 取消 / 投诉原因。isSelect 只在本地使用。
 */
public class CancleReason {

	private boolean isSelect;

	private String id;
	private String reason;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
