/*
 * Extends BaseInfo with one MessageContentData payload, which stays null until setData.
 */
package com.selvanex.nees.entity;

public class MessageContentInfo extends BaseInfo {
	private MessageContentData data;

	public MessageContentData getData() {
		return data;
	}

	public void setData(MessageContentData data) {
		this.data = data;
	}

}
