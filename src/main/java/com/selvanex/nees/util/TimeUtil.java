/*
 * Converts between picker or display text and server timestamps in seconds. Each call creates a
 * new SimpleDateFormat, using the device's default time zone and the China locale.
 */
package com.selvanex.nees.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换。服务器的时间（service_time等）都是秒级时间戳。
 */
public class TimeUtil {

	/**
	 * 时间选择器的文字，如"2026年12月18日19时30分"，转为秒级时间戳
	 */
	public static String getTimey(String time) {
		return toSeconds(time, "yyyy年M月d日H时m分");
	}

	/**
	 * 保洁预约的时间，如"2026年12月18日 09:30"，转为秒级时间戳
	 */
	public static String getTimet(String time) {
		return toSeconds(time, "yyyy年M月d日 H:mm");
	}

	/**
	 * 日期，如"2026年12月18日"
	 */
	public static String getCaladener(long seconds) {
		return format(seconds, "yyyy年MM月dd日");
	}

	/**
	 * 日期和时间，如"2026年12月18日 19:30"
	 */
	public static String getCaladenerMore(long seconds) {
		return format(seconds, "yyyy年MM月dd日 HH:mm");
	}

	/**
	 * 保洁订单的开始时间，和订单列表其它时间同样格式，如"2026年12月18  09:30"，后接"-"+getHouseM(结束时间)
	 */
	public static String getCaladenerCMore(long seconds) {
		return format(seconds, "yyyy年MM月dd  HH:mm");
	}

	/**
	 * 时分，如"12:30"
	 */
	public static String getHouseM(long seconds) {
		return format(seconds, "HH:mm");
	}

	private static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(
				seconds * 1000));
	}

	private static String toSeconds(String time, String pattern) {
		try {
			// The parsed milliseconds are divided by 1000, dropping any remainder, and the result
			// is returned as a decimal string.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time)
					.getTime() / 1000 + "";
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that does not match the pattern returns an empty string instead of throwing, so
			// callers must check the result before sending it.
			return "";
		}
	}
}
