/*
 * A lazily created single instance with a blank check, where null and whitespace-only text such as
 * "  " both count as empty.
 */
package com.selvanex.nees.util;

/**
 * 文本检查
 */
public class TextUtil {

	private static TextUtil instance;

	public static TextUtil getInstance() {
		if (instance == null) {
			instance = new TextUtil();
		}
		return instance;
	}

	private TextUtil() {
	}

	/**
	 * 为null或只有空白字符时为空
	 */
	public boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
