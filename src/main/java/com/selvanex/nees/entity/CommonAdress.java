/*
 * Serializable address record whose name, address, house number, coordinates and city fields are
 * all strings. Being Serializable lets it travel in an Intent extra or Bundle.
 */
package com.selvanex.nees.entity;

import java.io.Serializable;

/**
 * 常用地址：name 为地点名称，adress 为详细地址，number 为门牌号，cid 为城市 id。
 */
public class CommonAdress implements Serializable {

	private String name;
	private String adress;
	private String number;
	/**
	 * Longitude and latitude are strings, so map code must parse them into numbers.
	 */
	private String longitude;
	private String latitude;
	private String city;
	private String cid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * The city name is write-only in this class, yet it still travels with the object when
	 * serialized.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
