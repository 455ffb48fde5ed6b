/*
 * Holds the two strings returned after a profile edit: the head image address and the nickname.
 */
package com.selvanex.nees.entity;

/**
 * 修改头像 / 昵称后返回的头像地址和昵称。
 */
public class EditBaseData {

	private String head_img;
	private String nick_name;

	public String getHead_img() {
		return head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

}
