/*
 * Tells whether a string holds any non-whitespace text; null counts as empty.
 */
package com.tordevik.youmiyou.buyer.util;

/**
 * Input checks.
 */
public class CheckUtil {

	/**
	 * 字符串不为null且去掉首尾空格后不为空
	 */
	public static boolean checkNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}
}
