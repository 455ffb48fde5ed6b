/*
 * Pairs the shared result block with a RecommendData payload in data.
 */
package com.selvanex.nees.entity;

/**
 * 推荐好友返回。
 */
public class RecommendInfo extends BaseInfo {

	private RecommendData data;

	public RecommendData getData() {
		return data;
	}

}
