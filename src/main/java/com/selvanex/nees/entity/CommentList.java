/*
 * Read-only review record with user id, star count, text and timestamp, all kept as strings, so
 * callers convert them before any arithmetic.
 */
package com.selvanex.nees.entity;

/**
 * 一条评价：start 为星级，add_time 为时间戳（秒）。
 */
public class CommentList {

	private String usid;
	private String start;
	private String comment;
	private String add_time;

	public String getUsid() {
		return usid;
	}

	public String getStart() {
		return start;
	}

	public String getComment() {
		return comment;
	}

	public String getAdd_time() {
		return add_time;
	}

}
