/*
 * Fills a new instance of a class from the current row of a ResultSet. The SQL builder maps each
 * writable property of a simple type to a column name. Only when the row has a column with that
 * label, compared upper-cased, is its non-null value converted and set. Properties are
 * introspected once per call, or once for the whole list in getBeanList.
 */
package com.brabelor.framework.api.database;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 结果集转pojo：pojo的每个属性经SQL构造器的 getColumnNameByProperty 得出列名，
 * 结果集中有该列时取值、转为属性类型后写入；构造器认不出或结果集中没有的列不写。
 */
public class ResultSetTools {

	private final DBNameResolver dbNameResolver;

	private final SQLBuilder sqlBuilder;

	public ResultSetTools(DBNameResolver dbNameResolver, SQLBuilder sqlBuilder) {
		this.dbNameResolver = dbNameResolver;
		this.sqlBuilder = sqlBuilder;
	}

	/**
	 * 当前行转为clazz的pojo
	 */
	public BasePojo ResultToBean(ResultSet rs, Class<?> clazz) throws Exception {
		// Throws ClassCastException when clazz is not a BasePojo type.
		return (BasePojo) ResultToPojoObject(rs, clazz);
	}

	/**
	 * 当前行按给定属性转为clazz的pojo
	 */
	public BasePojo ResultToBean(ResultSet rs, Class<?> clazz, PropertyDescriptor[] props) throws Exception {
		return (BasePojo) toObject(rs, clazz, props);
	}

	/**
	 * 当前行转为clazz的对象
	 */
	public <T> T ResultToBeanGeneric(ResultSet rs, Class<T> clazz) throws Exception {
		return clazz.cast(ResultToPojoObject(rs, clazz));
	}

	/**
	 * 当前行按给定属性转为clazz的对象
	 */
	public <T> T ResultToBeanGeneric(ResultSet rs, Class<T> clazz, PropertyDescriptor[] props) throws Exception {
		return clazz.cast(toObject(rs, clazz, props));
	}

	/**
	 * 当前行转为clazz的对象
	 */
	public Object ResultToPojoObject(ResultSet rs, Class<?> clazz) throws Exception {
		return toObject(rs, clazz, Introspector.getBeanInfo(clazz).getPropertyDescriptors());
	}

	/**
	 * 结果集余下的各行转为clazz的对象列表
	 */
	public <T> List<T> getBeanList(Class<T> clazz, ResultSet rs) throws Exception {
		List<T> list = new ArrayList<T>();
		PropertyDescriptor[] props = Introspector.getBeanInfo(clazz).getPropertyDescriptors();
		// Starts with next(), so rows before the cursor are left out and an exhausted or empty set
		// gives an empty list.
		while (rs.next()) {
			list.add(clazz.cast(toObject(rs, clazz, props)));
		}
		return list;
	}

	private Object toObject(ResultSet rs, Class<?> clazz, PropertyDescriptor[] props) throws Exception {
		// Needs a no-argument constructor; the column labels are read from the metadata again for
		// each row.
		Object pojo = clazz.getDeclaredConstructor().newInstance();
		Set<String> columns = columnLabels(rs);
		for (PropertyDescriptor prop : props) {
			// Skips read-only properties such as getClass, and any property that is not a
			// primitive, String, Number, Date, Boolean or Character.
			if (prop.getWriteMethod() == null || !isBaseType(prop.getPropertyType())) {
				continue;
			}
			String columnName = columnName(prop.getName());
			if (columnName == null || !columns.contains(columnName.toUpperCase())) {
				continue;
			}
			Object value = rs.getObject(columnName);
			// A SQL NULL leaves the property at its default.
			if (value != null) {
				prop.getWriteMethod().invoke(pojo, DaoAssistance.resultSetValueConvert(value, prop));
			}
		}
		return pojo;
	}

	/**
	 * A blank answer, or an IllegalArgumentException from the builder, counts as no column for the
	 * property.
	 */
	private String columnName(String propertyName) {
		try {
			String name = sqlBuilder.getColumnNameByProperty(dbNameResolver, propertyName);
			return name == null || name.trim().length() == 0 ? null : name.trim();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Set<String> columnLabels(ResultSet rs) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		Set<String> labels = new HashSet<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Upper-casing lets a builder name like c_fun_code match a label C_FUN_CODE.
			labels.add(meta.getColumnLabel(i).toUpperCase());
		}
		return labels;
	}

	private static boolean isBaseType(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| Date.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
	}
}
