/*
 * Copies JavaBean properties by reflection: each readable source property is paired with a
 * same-named writable target property whose type accepts the value.
 */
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
	 * 把source的可读属性复制到target的同名可写属性（类型不符的跳过）
	 */
	public static void Bean2Bean(Object target, Object source) {
		// A null on either side makes the copy a no-op rather than an error.
		if (target == null || source == null) {
			return;
		}
		for (PropertyDescriptor from : getPropertyDescriptors(source)) {
			// The class property that every bean reports through getClass is skipped.
			if (from.getReadMethod() == null || "class".equals(from.getName())) {
				continue;
			}
			for (PropertyDescriptor to : getPropertyDescriptors(target)) {
				if (to.getName().equals(from.getName()) && to.getWriteMethod() != null
						&& to.getPropertyType().isAssignableFrom(from.getPropertyType())) {
					try {
						to.getWriteMethod().invoke(target, from.getReadMethod().invoke(source));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("复制属性" + from.getName() + "出错", e);
					}
				}
			}
		}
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
