/*
 * Groups the city and province lists; cities link to provinces through matching pid values.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

/**
 * 开通服务的城市和省份。
 */
public class CityListData {

	private ArrayList<City> city;
	private ArrayList<Province> province;

	public ArrayList<City> getCity() {
		return city;
	}

	public ArrayList<Province> getProvince() {
		return province;
	}

}
