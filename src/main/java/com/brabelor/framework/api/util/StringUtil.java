/*
 * Static string helpers for null and blank tests, for clearing a StringBuffer and for removing one
 * trailing separator. Others split a string into a modifiable list, join a list back together and
 * test for a signed integer.
 */
package com.brabelor.framework.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * 是否为 null 或空串
	 */
	public static boolean IsNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为 null、空串或只含空白
	 */
	public static boolean IsNullOrEmptyT(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 清空 StringBuffer 以便复用；null 不处理
	 */
	public static void clearStringBuffer(StringBuffer buf) {
		if (buf != null) {
			buf.setLength(0);
		}
	}

	/**
	 * 去掉末尾的分隔符 mark（只去一个）；不以 mark 结尾时原样返回
	 */
	public static String delLastSplitMark(String str, String mark) {
		// Example: "a|b|" with "|" gives "a|b", and "a||" gives "a|".
		if (str != null && str.endsWith(mark)) {
			return str.substring(0, str.length() - mark.length());
		}
		return str;
	}

	/**
	 * 在 buf 上直接去掉末尾的分隔符 mark（只去一个），返回 buf
	 */
	public static StringBuffer delLastSplitMark(StringBuffer buf, String mark) {
		int len = buf.length() - mark.length();
		// The mark is found at position len only when buf ends with it, and len is negative when
		// mark is longer than buf. For "a,b," with "," the length is set to 3, leaving "a,b".
		if (len >= 0 && buf.indexOf(mark, len) == len) {
			buf.setLength(len);
		}
		return buf;
	}

	/**
	 * 按正则分隔符拆分为列表；null 或空串得到空列表
	 */
	public static List<String> split(String str, String regex) {
		List<String> parts = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return parts;
		}
		// Copying into an ArrayList keeps the result modifiable. String.split drops trailing empty
		// items, so "a||" split on "\\|" gives ["a"].
		parts.addAll(Arrays.asList(str.split(regex)));
		return parts;
	}

	/**
	 * 以分隔符连接
	 */
	public static String join(List<String> list, String mark) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(mark);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 是否为整数（可带正负号）
	 */
	public static boolean isInteger(String str) {
		// There is no length limit, so a match may not fit in int or long.
		return str != null && str.matches("[+-]?\\d+");
	}
}
