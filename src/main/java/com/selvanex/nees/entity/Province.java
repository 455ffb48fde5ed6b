/*
 * Province id and name; City entries refer to a province by its pid.
 */
package com.selvanex.nees.entity;

/**
 * 省份。
 */
public class Province {

	private String pid;
	private String name;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

}
