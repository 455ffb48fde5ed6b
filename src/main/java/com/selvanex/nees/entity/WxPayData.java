/*
 * Carries the WeChat payment parameters the server has already signed. Getters let the caller copy
 * each value into the SDK request unchanged.
 */
package com.selvanex.nees.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（服务器统一下单并签名后返回），直接填入PayReq
 */
public class WxPayData {

	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Java does not allow a field named package, so this annotation maps that JSON key onto
	 * packageValue.
	 */
	@SerializedName("package")
	private String packageValue; // 固定 "Sign=WXPay"
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
