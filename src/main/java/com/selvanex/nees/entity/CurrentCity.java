/*
 * Holds the chosen city's id and name and its province's id and name; pid and province can be set
 * but have no getters here.
 */
package com.selvanex.nees.entity;

/**
 * 当前选择的城市。
 */
public class CurrentCity {

	private String cid;
	private String city;
	private String pid;
	private String province;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
