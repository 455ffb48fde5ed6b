/*
 * One row in a city list, combining a city's name and cid with its province's name and pid, plus a
 * py string. All five fields are plain strings, each with a getter and a setter.
 */
package com.selvanex.nees.entity;

/**
 * 城市列表中的一行（城市与其省份合并），py 为拼音首字母，用于排序和索引。
 */
public class Data {

	private String city;
	private String cid;
	private String province;
	private String pid;
	private String py;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

}
