/*
 * Response wrapper whose data field Gson fills with the signed WxPayData.
 */
package com.selvanex.nees.entity;

/**
 * 微信支付下单返回（WebSite.WX_PAY）
 */
public class WxPayInfo extends BaseInfo {

	private WxPayData data;

	public WxPayData getData() {
		return data;
	}

}
