package com.brabelor.framework.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * pojo 工具
 */
public class PojoUtils {

	private PojoUtils() {
	}

	/**
	 * pojo 类的属性描述（按 JavaBean 的 getter/setter），含 class 属性
	 */
	public static PropertyDescriptor[] getPropertyDescriptors(Object pojo) {
		try {
			return Introspector.getBeanInfo(pojo.getClass()).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalStateException("取" + pojo.getClass().getName() + "的属性出错", e);
		}
	}
}
