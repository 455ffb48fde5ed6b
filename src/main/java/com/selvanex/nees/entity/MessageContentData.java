/*
 * Holds a message's title and content text, both read-only.
 */
package com.selvanex.nees.entity;

/**
 * 消息详情。
 */
public class MessageContentData {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
