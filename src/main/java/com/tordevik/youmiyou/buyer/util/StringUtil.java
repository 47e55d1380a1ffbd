package com.tordevik.youmiyou.buyer.util;

/**
 * String helpers: format fills %s placeholders like String.format.
 */
public class StringUtil {

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * null或长度为0时为空
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings are not empty here.
		return str == null || str.length() == 0;
	}
}
