/*
 * Update check result: is_update is compared as a string code, and url gives the package location.
 */
package com.selvanex.nees.entity;

/**
 * is_update: "0" 无更新，"1" 可选更新，"2" 强制更新；url 为新版本安装包的下载地址。
 */
public class UpdataData {

	private String is_update;
	private String url;

	public String getIs_update() {
		return is_update;
	}

	public String getUrl() {
		return url;
	}

}
