/*
 * Two read-only strings: the share link and the address of the referral rules page.
 */
package com.selvanex.nees.entity;

/**
 * url 为分享 / 二维码链接，rule_url 为推荐规则页面。
 */
public class RecommendData {

	private String url;
	private String rule_url;

	public String getUrl() {
		return url;
	}

	public String getRule_url() {
		return rule_url;
	}

}
