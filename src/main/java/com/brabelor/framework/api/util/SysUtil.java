/*
 * Classifies a Class as a simple value type by identity checks, plus one subtype check for dates.
 */
package com.brabelor.framework.api.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * 系统工具
 */
public class SysUtil {

	private SysUtil() {
	}

	/**
	 * 是否基本类型：原始类型及其包装类、String、BigDecimal、BigInteger、日期（含 java.sql 的日期、时间）
	 */
	public static boolean isBaseType(Class<?> type) {
		// The Date check is a subtype test, so java.sql.Date, Time and Timestamp match, while
		// other Number types such as AtomicLong do not.
		return type.isPrimitive() || type == String.class || type == Boolean.class || type == Character.class
				|| type == Byte.class || type == Short.class || type == Integer.class || type == Long.class
				|| type == Float.class || type == Double.class || type == BigDecimal.class
				|| type == BigInteger.class || Date.class.isAssignableFrom(type);
	}
}
