/*
 * Extends BaseInfo with one ServiceDemandData payload, which is null until setData.
 */
package com.selvanex.nees.entity;

public class ServiceDemandInfo extends BaseInfo {

	private ServiceDemandData data;

	public ServiceDemandData getData() {
		return data;
	}

	public void setData(ServiceDemandData data) {
		this.data = data;
	}
	
}
