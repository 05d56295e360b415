/*
 * Reads and writes object state by reflection, either through public getters and setters matched
 * by name without regard to case, or directly through declared fields found by walking from the
 * object's class up to, but not including, Object. getProperty and setProperty try the methods
 * first and fall back to the field path through findField. The field path calls setAccessible, so
 * private fields can be reached. Checked reflection failures come back as IllegalStateException.
 */
package com.brabelor.framework.api.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具：按属性（getter/setter）或按字段读写对象
 */
public class ReflectionUtil {

	private ReflectionUtil() {
	}

	/**
	 * 类及其父类声明的全部字段
	 */
	public static Field[] getFieldName(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come before superclass fields, and a name declared in both classes
		// appears once for each.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/**
	 * 读字段值；对象没有该字段时返回 null
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		Field f = findField(obj.getClass(), fieldName);
		if (f == null) {
			return null;
		}
		try {
			f.setAccessible(true);
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 写字段值（按字段名在 obj 的类中找同名字段）；没有该字段时不处理
	 */
	public static void setFieldValue(Object obj, Field field, Object value) {
		// Only the name of field is used, so a Field taken from another class can write a
		// same-named field of obj.
		Field f = findField(obj.getClass(), field.getName());
		if (f == null) {
			return;
		}
		try {
			f.setAccessible(true);
			f.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按 getter（get/is 加属性名，不分大小写）读属性；没有 getter 时读同名字段
	 */
	public static Object getProperty(Object obj, String name) {
		// getMethods includes inherited public methods such as getClass, so the name "class"
		// returns the Class object. If both getX and isX exist, the one met first in the
		// unspecified getMethods order wins.
		for (Method m : obj.getClass().getMethods()) {
			if (m.getParameterTypes().length == 0
					&& (m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name))) {
				try {
					return m.invoke(obj);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return getFieldValue(obj, name);
	}

	/**
	 * 按 setter（set 加属性名，不分大小写）写属性；没有 setter 时写同名字段
	 */
	public static void setProperty(Object obj, String name, Object value) {
		for (Method m : obj.getClass().getMethods()) {
			// A null value passes the type check for any one-argument setter, and wrap lets an
			// Integer match a setter taking int. Among overloads, the first setter whose parameter
			// type accepts value is called.
			if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + name)
					&& (value == null || wrap(m.getParameterTypes()[0]).isInstance(value))) {
				try {
					m.invoke(obj, value);
					return;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Field f = findField(obj.getClass(), name);
		if (f != null) {
			setFieldValue(obj, f, value);
		}
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Maps a primitive to its wrapper for the isInstance check in setProperty; the final return
	 * covers char, the one primitive parameter type left.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}
}
