/*
 * Holds the result status block shared by responses; subclasses add their own typed data field.
 */
package com.selvanex.nees.entity;

/**
 * 所有接口返回的基类：{"result":{"code":10000,"msg":"..."},"data":...}，code 为 10000 表示成功。
 */
public class BaseInfo {

	private ResultData result;

	public ResultData getResult() {
		return result;
	}

}
