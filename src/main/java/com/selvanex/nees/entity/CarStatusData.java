/*
 * Holds a single int status named bind_car_status, which defaults to 0 until its setter is called.
 */
package com.selvanex.nees.entity;

public class CarStatusData {

	private int bind_car_status;

	public int getBind_car_status() {
		return bind_car_status;
	}

	public void setBind_car_status(int bind_car_status) {
		this.bind_car_status = bind_car_status;
	}
	
}
