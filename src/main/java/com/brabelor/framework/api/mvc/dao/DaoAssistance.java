/*
 * Static helpers used when pojo properties are written to or read from a table: they decide
 * whether a property is written, turn a result-set value into a property's type, pick the SQL type
 * used to bind a null, and turn date text into a SQL date. The data access class calls them once
 * per property or column. None of them keeps state, and each date format is created fresh on every
 * call.
 */
package com.brabelor.framework.api.mvc.dao;

import com.brabelor.framework.api.common.co.IEffectivable;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据访问的辅助方法：生效日期属性是否写入、结果集的值转为属性类型。
 */
public class DaoAssistance {

	/**
	 * 属性是否写入表：生效日期属性（startUseDate、endUseDate）只在pojo有生效期（IEffectivable）时写入，
	 * 其余属性都写入
	 * 
	 * @param pojo pojo
	 * @param propertyName 属性名
	 * @return boolean
	 */
	public static boolean isAppendEffectDate(Object pojo, String propertyName) {
		// Only these two property names are filtered, and only when the pojo lacks a validity
		// period; any other name, null included, falls through to true.
		if ("startUseDate".equals(propertyName) || "endUseDate".equals(propertyName)) {
			return pojo instanceof IEffectivable;
		}
		return true;
	}

	/**
	 * 结果集的值转为属性的类型
	 * 
	 * @param resValue 结果集的值（非null）
	 * @param prop 属性
	 * @return 转换后的值
	 */
	public static Object resultSetValueConvert(Object resValue, PropertyDescriptor prop) throws SQLException {
		Class<?> type = prop.getPropertyType();
		// A CLOB is first read into a String, so the checks below treat it like any text column.
		if (resValue instanceof Clob) {
			resValue = clobText((Clob) resValue);
		}
		// A value that is already an instance of the property type, or of a subtype such as
		// java.sql.Timestamp for a java.util.Date property, is returned unchanged.
		if (type.isInstance(resValue)) {
			return resValue;
		}
		if (type == String.class) {
			// Dates become text in yyyy-MM-dd form, and any time of day is dropped.
			if (resValue instanceof Date) {
				return new SimpleDateFormat("yyyy-MM-dd").format((Date) resValue);
			}
			if (resValue instanceof BigDecimal) {
				// toPlainString avoids exponent form, so a BigDecimal of 1E+3 becomes 1000 rather
				// than 1E+3.
				return ((BigDecimal) resValue).toPlainString();
			}
			return resValue.toString();
		}
		if (type == Date.class && resValue instanceof Date) {
			return new Date(((Date) resValue).getTime());
		}
		// A java.sql.Date property given some other Date subtype, such as a Timestamp, is rebuilt
		// from its millisecond time.
		if (type == java.sql.Date.class && resValue instanceof Date) {
			return new java.sql.Date(((Date) resValue).getTime());
		}
		// Every numeric target parses the trimmed text through BigDecimal, so 12.70 works for all
		// of them. Integer types cut the fraction toward zero, so 12.7 gives 12, and they keep
		// only the low-order bits of values out of range. Non-numeric text throws
		// NumberFormatException.
		String text = resValue.toString().trim();
		if (type == BigDecimal.class) {
			return new BigDecimal(text);
		}
		if (type == int.class || type == Integer.class) {
			return new BigDecimal(text).intValue();
		}
		if (type == long.class || type == Long.class) {
			return new BigDecimal(text).longValue();
		}
		if (type == double.class || type == Double.class) {
			return new BigDecimal(text).doubleValue();
		}
		if (type == float.class || type == Float.class) {
			return new BigDecimal(text).floatValue();
		}
		if (type == short.class || type == Short.class) {
			return new BigDecimal(text).shortValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			// Only 1, or true in any case, counts as true; 0, Y and any other text give false.
			return "1".equals(text) || "true".equalsIgnoreCase(text);
		}
		// Other property types get the value unchanged, even if it does not match the setter's
		// type.
		return resValue;
	}

	/**
	 * 是否为基本类型（基本类型及其包装类、字符串、BigDecimal、日期）
	 */
	static boolean isBaseType(Class<?> type) {
		// Types for which this returns false, such as beans, collections and arrays, are left out
		// of reads and writes by the data access class.
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| Date.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
	}

	/**
	 * 日期文本（yyyy-MM-dd、yyyy/MM/dd 或 yyyyMMdd，可带时间）转为 java.sql.Date；空文本为null
	 */
	static java.sql.Date toSqlDate(String text) throws java.text.ParseException {
		String value = text.trim();
		if (value.length() == 0) {
			return null;
		}
		// The pattern is picked by a dash or a slash found after the first character; text with
		// neither is read as yyyyMMdd.
		String pattern = value.indexOf('-') > 0 ? "yyyy-MM-dd" : value.indexOf('/') > 0 ? "yyyy/MM/dd" : "yyyyMMdd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects impossible fields such as month 13. parse reads only the leading
		// date and ignores trailing text such as a time, which is how text carrying a time is
		// accepted.
		format.setLenient(false);
		return new java.sql.Date(format.parse(value).getTime());
	}

	/**
	 * 属性类型对应的SQL类型（绑定null时用）
	 */
	static int sqlType(Class<?> type) {
		// Any Date subtype binds as DATE, text and characters bind as VARCHAR, and every other
		// type, Boolean included, falls back to NUMERIC.
		if (Date.class.isAssignableFrom(type)) {
			return Types.DATE;
		}
		if (type == String.class || type == Character.class || type == char.class) {
			return Types.VARCHAR;
		}
		return Types.NUMERIC;
	}

	private static String clobText(Clob clob) throws SQLException {
		StringBuilder buf = new StringBuilder();
		// The CLOB is read in chunks of 4096 characters until read returns no more.
		// try-with-resources closes the reader, and an IOException is rethrown as an SQLException
		// so callers handle a single exception type.
		char[] chars = new char[4096];
		try (Reader reader = clob.getCharacterStream()) {
			int n;
			while ((n = reader.read(chars)) > 0) {
				buf.append(chars, 0, n);
			}
		} catch (IOException e) {
			throw new SQLException("读取CLOB失败", e);
		}
		return buf.toString();
	}
}
