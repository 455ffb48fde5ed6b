/*
 * Extends BaseInfo with one MasterData payload, which is null until setData runs.
 */
package com.selvanex.nees.entity;

public class MasterInfo extends BaseInfo {

	private MasterData data;

	public MasterData getData() {
		return data;
	}

	public void setData(MasterData data) {
		this.data = data;
	}

}
