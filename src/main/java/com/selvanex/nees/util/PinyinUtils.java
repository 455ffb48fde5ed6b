/*
 * Turns Chinese text into pinyin with pinyin4j, using one shared output format: lowercase letters,
 * no tone marks, and v for ü. The full-spelling and initials methods both walk the string one
 * character at a time through toPinyin, and getAlpha builds on the initials.
 */
package com.selvanex.nees.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（多音字取第一个读音）
 */
public class PinyinUtils {

	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼（小写），如"北京市"为"beijingshi"；非汉字原样保留（转小写）
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		// src must not be null, because toCharArray is called on it directly.
		for (char c : src.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py != null ? py : String.valueOf(c));
		}
		return sb.toString().toLowerCase();
	}

	/**
	 * 每个字的首字母（大写），如"北京市"为"BJS"
	 */
	public static String converterToFirstSpell(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String py = toPinyin(c);
			sb.append(py != null ? py.charAt(0) : c);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 首字母（大写A-Z），不是字母时为"#"，用于城市列表的排序和索引
	 */
	public static String getAlpha(String src) {
		String first = converterToFirstSpell(src);
		// Digits, symbols and an empty string all fall through to "#"; for example, "123" gives
		// the initials "123", whose first character is outside A to Z.
		if (first.length() > 0 && first.charAt(0) >= 'A'
				&& first.charAt(0) <= 'Z') {
			return first.substring(0, 1);
		}
		return "#";
	}

	/**
	 * 单个汉字的拼音，不是汉字时为null
	 */
	private static String toPinyin(char c) {
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pys != null && pys.length > 0) {
				return pys[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
