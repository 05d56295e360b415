/*
 * Finds an enum constant through the number its public getCode() returns, checking the constants
 * in declaration order.
 */
package com.brabelor.framework.util;

import java.lang.reflect.Method;

/**
 * 枚举工具
 */
public class EnumUtil {

	private EnumUtil() {
	}

	/**
	 * 按代码取枚举值：枚举以 getCode() 给出代码；无此代码时返回 null
	 */
	public static <E extends Enum<E>> E getEnumByCode(Class<E> enumClass, int code) {
		try {
			Method getCode = enumClass.getMethod("getCode");
			for (E e : enumClass.getEnumConstants()) {
				// The result is read through Number.intValue, so getCode may return int, Integer
				// or another Number type; the first match wins.
				if (((Number) getCode.invoke(e)).intValue() == code) {
					return e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(enumClass.getName() + " 没有可用的 getCode()", e);
		}
		return null;
	}
}
