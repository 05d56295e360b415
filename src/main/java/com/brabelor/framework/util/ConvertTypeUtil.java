/*
 * Parses each element of a string array to an Integer and puts defaultValue where an element is
 * not an integer.
 */
package com.brabelor.framework.util;

/**
 * 类型转换工具
 */
public class ConvertTypeUtil {

	private ConvertTypeUtil() {
	}

	/**
	 * 字符串数组转为 Integer 数组；空白或非整数的元素取 defaultValue
	 */
	public static Integer[] toIntegerArray(String[] values, int defaultValue) {
		Integer[] result = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			try {
				// Elements are trimmed first, so " 12 " gives 12, while "" or "1.5" gives
				// defaultValue.
				result[i] = Integer.valueOf(values[i].trim());
			} catch (NumberFormatException e) {
				result[i] = defaultValue;
			}
		}
		return result;
	}
}
