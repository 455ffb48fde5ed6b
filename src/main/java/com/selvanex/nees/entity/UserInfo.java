/*
 * Holds the signed-in user's profile as Gson fills it from the server's JSON, with each snake_case
 * field matched to the response key of the same name, plus a login flag that only the device sets.
 * Getters expose the fields, and only a few have setters for local edits.
 */
package com.selvanex.nees.entity;

/**
 * 用户信息：来自登录 / 用户信息接口，并以 Gson 存在 SharedPreferences 中。
 * isLogin 只在本地使用（登录成功后设为 true），服务器不返回。
 */
public class UserInfo {

	private boolean isLogin;

	/**
	 * Fields with no setter are filled only when Gson deserializes the server response.
	 */
	private String id;
	private String access_token;
	private String mobile;
	private String nick_name;
	private String head_img;
	private String integral; // 积分
	private int type;
	private long city_version;
	private String is_bind_car;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getId() {
		return id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getIntegral() {
		return integral;
	}

	public int getType() {
		return type;
	}

	public long getCity_version() {
		return city_version;
	}

	public void setIs_bind_car(String is_bind_car) {
		this.is_bind_car = is_bind_car;
	}

}
