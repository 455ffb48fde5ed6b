/*
 * Carries a single url string, the address of the price rule page.
 */
package com.selvanex.nees.entity;

/**
 * 价格规则页面的地址。
 */
public class BathroomPriceRuleData {

	private String url;

	public String getUrl() {
		return url;
	}

}
