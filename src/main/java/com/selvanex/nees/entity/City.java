/*
 * Plain holder for a city's cid, its parent province pid and its name, exposed through getters
 * only.
 */
package com.selvanex.nees.entity;

/**
 * 城市：pid 为所属省份的 id。
 */
public class City {

	private String cid;
	private String pid;
	private String name;

	public String getCid() {
		return cid;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

}
