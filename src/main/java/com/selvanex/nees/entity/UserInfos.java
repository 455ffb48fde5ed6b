/*
 * Response wrapper whose data field Gson fills with a single UserInfo.
 */
package com.selvanex.nees.entity;

/**
 * 用户信息返回，data 为 UserInfo。
 */
public class UserInfos extends BaseInfo {

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

}
