package com.selvanex.nees.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 方法集合类，该类的所有方法都为静态方法，在没有生成实例的情况下，便可调用
 * 
 */
public final class SysUtils {
	// 空
	public static final int CF_EMPTY = 0;
	// 对象
	public static final int CF_OBJECT = 1;
	// 布尔
	public static final int CF_BOOLEAN = 3;
	// 字符
	public static final int CF_CHAR = 4;
	// 字节
	public static final int CF_BYTE = 5;
	// 短整型
	public static final int CF_SHORT = 7;
	// 整型
	public static final int CF_INT = 9;
	// 长整型
	public static final int CF_LONG = 11;
	// 浮点数
	public static final int CF_FLOAT = 13;
	// 双精度浮点
	public static final int CF_DOUBLE = 14;
	// 十进数
	public static final int CF_DECIMAL = 15;
	// 时间
	public static final int CF_DATETIME = 16;
	// 文本
	public static final int CF_STRING = 18;

	/**
	 * 获取类型的标识
	 * 
	 * @param cType
	 *            要获取标识的类型
	 * @return int 给定类型的标识 如果为 空数据类型，返回 CF_EMPTY 如果不为基础数据类型 或 String类型，返回 CF_OBJECT
	 *         依据给定类型返回对应的标识
	 */
	public static int getClassFlag(Class<?> cType) {
		// A null type gives CF_EMPTY, and any type not matched below, arrays and java.util.Date
		// included, gives CF_OBJECT. The date flag matches only android.text.format.Time. Each
		// primitive and its wrapper share one flag.
		int cFlag = CF_EMPTY;
		if (cType == null) {
			cFlag = CF_EMPTY;
		} else if (cType.equals(boolean.class)) {
			cFlag = CF_BOOLEAN;
		} else if (cType.equals(Boolean.class)) {
			cFlag = CF_BOOLEAN;
		} else if (cType.equals(char.class)) {
			cFlag = CF_CHAR;
		} else if (cType.equals(Character.class)) {
			cFlag = CF_CHAR;
		} else if (cType.equals(byte.class)) {
			cFlag = CF_BYTE;
		} else if (cType.equals(Byte.class)) {
			cFlag = CF_BYTE;
		} else if (cType.equals(short.class)) {
			cFlag = CF_SHORT;
		} else if (cType.equals(Short.class)) {
			cFlag = CF_SHORT;
		} else if (cType.equals(int.class)) {
			cFlag = CF_INT;
		} else if (cType.equals(Integer.class)) {
			cFlag = CF_INT;
		} else if (cType.equals(long.class)) {
			cFlag = CF_LONG;
		} else if (cType.equals(Long.class)) {
			cFlag = CF_LONG;
		} else if (cType.equals(float.class)) {
			cFlag = CF_FLOAT;
		} else if (cType.equals(Float.class)) {
			cFlag = CF_FLOAT;
		} else if (cType.equals(double.class)) {
			cFlag = CF_DOUBLE;
		} else if (cType.equals(Double.class)) {
			cFlag = CF_DOUBLE;
		} else if (cType.equals(BigDecimal.class)) {
			cFlag = CF_DECIMAL;
		} else if (cType.equals(Time.class)) {
			cFlag = CF_DATETIME;
		} else if (cType.equals(String.class)) {
			cFlag = CF_STRING;
		} else {
			cFlag = CF_OBJECT;
		}
		return cFlag;
	}

	/**
	* 方法用途: 判断手机中是否安装了指定的软件<br>
	*
	* @param context 上下文
	* @param packageName 应用的包名
	* @return true 安装了
	*/
	public static boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		PackageManager packageManager = context.getPackageManager();

		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();

		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			// If getInstalledPackages returns null, the list stays empty and the method returns
			// false. The package name must match exactly.
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}

		// 判断pName中是否有指定的程序
		return pName.contains(packageName);
	}

	/**
	 * 将字符串转换为时间
	 * 
	 * @param value
	 *            要转换成时间的值
	 * @return java.util.Date 要转换成的时间
	 */
	public static Date stringToDate(String value) {
		Date result = null;
		if (value != null) {
			// Parsing with a ParsePosition returns null on a mismatch instead of throwing. Text
			// after the minutes, such as seconds, is ignored, and the device's default time zone
			// applies. A new formatter is made per call because SimpleDateFormat keeps mutable
			// state between parses.
			ParsePosition pos = new ParsePosition(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = sdf.parse(value, pos);
		}
		return result;
	}

	/**
	 * 动态修改指定数组的长度
	 * 
	 * @param src
	 *            要修改的数组
	 * @param length
	 *            要修改成的长度
	 * @return java.lang.Object[] 修改后的数组
	 */
	public static Object[] resizeArray(Object[] src, int length) {
		// This always returns a new array, even when the length is unchanged. It copies
		// min(length, src.length) elements: a src of 5 with length 3 keeps the first 3, and with
		// length 8 it keeps 5 followed by 3 nulls. A null src gives all nulls, and a negative
		// length throws NegativeArraySizeException.
		Object[] obj = new Object[length];
		if (src != null) {
			int copyLen = 0;
			if (length > src.length) {
				copyLen = src.length;
			} else {
				copyLen = length;
			}
			for (int i = 0; i < copyLen; i++) {
				obj[i] = src[i];
			}
		}
		return obj;
	}

	/**
	 * 动态修改指定数组的长度
	 * 
	 * @param src
	 *            要修改的数组
	 * @param length
	 *            要修改成的长度
	 * @return char[] 修改后的数组
	 */
	public static char[] resizeArray(char[] src, int length) {
		char[] obj = new char[length];
		if (src != null) {
			int copyLen = 0;
			if (length > src.length) {
				copyLen = src.length;
			} else {
				copyLen = length;
			}
			for (int i = 0; i < copyLen; i++) {
				obj[i] = src[i];
			}
		}
		return obj;
	}

	/**
	 * 数组拷贝 只拷贝给定长度的数据，且不能超出源数组的范围
	 * 
	 * @param src 要拷贝的源数据
	 * @param srcPos 拷贝的开始位置
	 * @param dest 拷贝到的数组
	 * @param destPos 拷贝到数组的开始位置
	 * @param length 拷贝数组的长度
	 */
	public static void copyArray(byte[] src, int srcPos, byte[] dest, int destPos,
			int length) {
		// There are no bounds checks. An out-of-range index throws partway through, leaving dest
		// partly written. Elements are copied front to back, one at a time.
		for (int i = 0; i < length; i++) {
			dest[destPos + i] = src[srcPos + i];
		}
	}

	/**
	 * 数组拷贝 只拷贝给定长度的数据，且不能超出源数组的范围
	 * 
	 * @param src 要拷贝的源数据
	 * @param srcPos 拷贝的开始位置
	 * @param dest 拷贝到的数组
	 * @param destPos 拷贝到数组的开始位置
	 * @param length 拷贝数组的长度
	 */
	public static void copyArray(char[] src, int srcPos, char[] dest, int destPos,
			int length) {
		for (int i = 0; i < length; i++) {
			dest[destPos + i] = src[srcPos + i];
		}
	}

	/**
	 * 数组拷贝 只拷贝给定长度的数据，且不能超出源数组的范围
	 * 
	 * @param src 要拷贝的源数据
	 * @param srcPos 拷贝的开始位置
	 * @param dest 拷贝到的数组
	 * @param destPos 拷贝到数组的开始位置
	 * @param length 拷贝数组的长度
	 */
	public static void copyArray(Object[] src, int srcPos, Object[] dest,
			int destPos, int length) {
		for (int i = 0; i < length; i++) {
			dest[destPos + i] = src[srcPos + i];
		}
	}

	/**
	 * 判断指定的类是否为父类的子类
	 * 
	 * @param childClass 要测试的子类
	 * @param parentClass 要测试的父类
	 * @return true 是子类
	 */
	public static boolean extendsClass(Class<?> childClass,
			Class<?> parentClass) {
		// This also returns true when both classes are the same, or when parentClass is an
		// interface that childClass implements.
		return parentClass.isAssignableFrom(childClass);
	}

	/**
	 * 拷贝input的字节流到out的字节流中
	 * 
	 * @param input 要获取的输入字节流
	 * @param out 要获取的输出字节流
	 */
	public static void copyStream(InputStream input, OutputStream out)
			throws IOException {
		int bufLen = 256;
		byte[] buff = new byte[bufLen];
		int readLen = 0;
		// The loop ends when read returns -1 at end of stream. Neither stream is flushed or closed
		// here.
		while ((readLen = input.read(buff)) > 0) {
			out.write(buff, 0, readLen);
		}
	}

	/**
	 * 拷贝input的字节流到out的字节流中，最多拷贝length个字节
	 * 
	 * @param input 要获取的输入字节流
	 * @param out 要获取的输出字节流
	 * @param length 要拷贝的字节数
	 */
	public static void copyStream(InputStream input, OutputStream out, int length)
			throws IOException {
		int bufLen = 256;
		int copyLen = length;
		byte[] buff = new byte[bufLen];
		int readLen = 0;
		// Each read is capped at the bytes still owed, so at most length bytes are copied. A
		// length of 600 reads 256, 256, then 88. The last read asks for 0 bytes, gets 0, and ends
		// the loop. The loop stops earlier at end of stream.
		while ((readLen = input.read(buff, 0, (copyLen < bufLen) ? copyLen : bufLen)) > 0) {
			out.write(buff, 0, readLen);
			copyLen -= readLen;
		}
	}

	/**
	 * 比较当前系统版本与给定版本号
	 * 
	 * @param version 要比较的版本号，以"."分隔
	 * @return int 大于0为当前版本大，小于0为当前版本小，0为相等
	 */
	public static int compareVersion(String version) {
		String rel = android.os.Build.VERSION.RELEASE;
		String[] rels = rel.split("\\.");
		String[] verStrs = version.split("\\.");
		int minLen = 0;
		if (rels.length < verStrs.length) {
			minLen = rels.length;
		} else {
			minLen = verStrs.length;
		}
		int compRet = 0;
		for (int i = 0; i < minLen; i++) {
			// A longer segment counts as larger without parsing it as a number, so "10" beats "9".
			// Equal-length segments compare character by character. Only the sign of the result
			// matters.
			compRet = rels[i].length() - verStrs[i].length();
			if (compRet != 0) {
				return compRet;
			}
			for (int j = 0; j < rels[i].length(); j++) {
				compRet = rels[i].charAt(j) - verStrs[i].charAt(j);
				if (compRet != 0) {
					return compRet;
				}
			}
		}
		// When all shared segments are equal, the version with more segments is larger: "4.4"
		// against "4.4.2" gives -1.
		compRet = rels.length - verStrs.length;
		return compRet;
	}
}
