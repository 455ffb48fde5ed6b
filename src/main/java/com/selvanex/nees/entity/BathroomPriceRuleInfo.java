/*
 * Extends BaseInfo with one BathroomPriceRuleData payload, which is null until setData stores it.
 */
package com.selvanex.nees.entity;

public class BathroomPriceRuleInfo extends BaseInfo {
	
	private BathroomPriceRuleData data;

	public BathroomPriceRuleData getData() {
		return data;
	}

	public void setData(BathroomPriceRuleData data) {
		this.data = data;
	}
	
}
