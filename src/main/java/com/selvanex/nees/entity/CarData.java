/*
 * Holds two ints named for extra distance and extra cost, plus a list of CostList entries; each
 * accessor reads or writes its field directly, with no validation or copying.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

public class CarData {
	private int car_more_distance;
	private int car_more_cost;
	/**
	 * getInfo returns the same ArrayList passed to setInfo, so a caller that changes that list
	 * changes this object's contents too.
	 */
	private ArrayList<CostList> info;

	public int getCar_more_distance() {
		return car_more_distance;
	}

	public void setCar_more_distance(int car_more_distance) {
		this.car_more_distance = car_more_distance;
	}

	public int getCar_more_cost() {
		return car_more_cost;
	}

	public void setCar_more_cost(int car_more_cost) {
		this.car_more_cost = car_more_cost;
	}

	public ArrayList<CostList> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<CostList> info) {
		this.info = info;
	}

}
