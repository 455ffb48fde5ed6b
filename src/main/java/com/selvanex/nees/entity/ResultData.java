/*
 * Holds an int result code and a message string; the code defaults to 0 and the message to null
 * until their setters run.
 */
package com.selvanex.nees.entity;

/**
 * 返回数据
 * @ClassName: ResultData
 */
public class ResultData {

	private int code; // 10000 为成功
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
