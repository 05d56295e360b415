/*
 * True only for a non-null string with at least one character, spaces included.
 */
package com.brabelor.framework.util;

/**
 * 判断工具
 */
public class AssertUtil {

	private AssertUtil() {
	}

	/**
	 * 字符串不为 null 且不为空串
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
