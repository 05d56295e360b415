/*
 * Maps result-set rows onto beans through their writable properties. columnIndexes maps
 * upper-cased column labels to positions, and propertyColumns maps each settable property to an
 * upper-cased column name. The private toBean joins the two, and columnValue reads each matching
 * column converted to the setter's parameter type. The public toBean recomputes both maps for one
 * row, while toBeanList builds them once and reuses them for every remaining row.
 */
package com.brabelor.dayf.actProvider.dbUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把结果集的行转换成pojo：列名与属性名相同（不区分大小写）的列写入该属性.
 */
public class BeanProcessor {

    /**
     * 当前行转为一个对象.
     */
    public <T> T toBean(ResultSet rs, Class<T> type) throws SQLException {
        // The cursor must already be on a row. The metadata and introspection maps are rebuilt on
        // every call.
        return toBean(rs, type, columnIndexes(rs.getMetaData()), propertyColumns(type, null));
    }

    /**
     * 结果集余下的行逐行转为对象.
     */
    public <T> List<T> toBeanList(ResultSet rs, Class<T> type) throws SQLException {
        List<T> list = new ArrayList<T>();
        Map<String, Integer> columns = columnIndexes(rs.getMetaData());
        Map<PropertyDescriptor, String> properties = propertyColumns(type, null);
        // Starts from the current cursor position, so rows already consumed are not included.
        while (rs.next()) {
            list.add(toBean(rs, type, columns, properties));
        }
        return list;
    }

    /**
     * 结果集的列名（大写）到列序号.
     */
    Map<String, Integer> columnIndexes(ResultSetMetaData meta) throws SQLException {
        Map<String, Integer> columns = new HashMap<String, Integer>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // The label is preferred so SQL aliases work, with the name as fallback. Upper-casing
            // makes matching case-insensitive, and duplicate labels keep the later column's index.
            String label = meta.getColumnLabel(i);
            if (label == null || label.length() == 0) {
                label = meta.getColumnName(i);
            }
            columns.put(label.toUpperCase(), i);
        }
        return columns;
    }

    /**
     * 可写属性到列名；columnNames给出某属性的列名时用它，否则用属性名.
     */
    Map<PropertyDescriptor, String> propertyColumns(Class<?> type, Map<String, String> columnNames)
            throws SQLException {
        PropertyDescriptor[] descriptors;
        try {
            descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new SQLException("无法解析类 " + type.getName() + ": " + e.getMessage(), e);
        }
        Map<PropertyDescriptor, String> properties = new HashMap<PropertyDescriptor, String>();
        for (PropertyDescriptor pd : descriptors) {
            // Read-only properties, such as the class property, are skipped because they cannot be
            // set.
            if (pd.getWriteMethod() == null) {
                continue;
            }
            String column = columnNames == null ? null : columnNames.get(pd.getName());
            // A property from setC_SEC_CODE is named "C_SEC_CODE" by Introspector, since its first
            // two letters are upper case. It therefore matches column C_SEC_CODE.
            properties.put(pd, (column == null || column.length() == 0 ? pd.getName() : column).toUpperCase());
        }
        return properties;
    }

    <T> T toBean(ResultSet rs, Class<T> type, Map<String, Integer> columns,
            Map<PropertyDescriptor, String> properties) throws SQLException {
        T bean;
        try {
            // The type needs an accessible no-argument constructor. Otherwise creation fails with
            // an SQLException.
            bean = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SQLException("无法创建 " + type.getName() + ": " + e.getMessage(), e);
        }
        for (Map.Entry<PropertyDescriptor, String> entry : properties.entrySet()) {
            Integer index = columns.get(entry.getValue());
            // Properties with no matching column keep the values the constructor gave them.
            if (index == null) {
                continue;
            }
            Method setter = entry.getKey().getWriteMethod();
            // The setter's parameter type decides how the column is read and converted.
            Class<?> propType = setter.getParameterTypes()[0];
            Object value = columnValue(rs, index, propType);
            // Invoking a primitive setter with null would throw, so the property keeps its default
            // (0 or false) instead.
            if (value == null && propType.isPrimitive()) {
                continue;
            }
            try {
                setter.invoke(bean, value);
            } catch (Exception e) {
                throw new SQLException("无法设置属性 " + entry.getKey().getName() + ": " + e.getMessage(), e);
            }
        }
        return bean;
    }

    private Object columnValue(ResultSet rs, int index, Class<?> propType) throws SQLException {
        if (propType == String.class) {
            int sqlType = rs.getMetaData().getColumnType(index);
            // Date and time columns read into a String property become "yyyy-MM-dd" text, and the
            // time of day is dropped.
            if (sqlType == Types.DATE || sqlType == Types.TIMESTAMP || sqlType == Types.TIMESTAMP_WITH_TIMEZONE) {
                Timestamp ts = rs.getTimestamp(index);
                return ts == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(ts);
            }
            if (sqlType == Types.NUMERIC || sqlType == Types.DECIMAL) {
                BigDecimal num = rs.getBigDecimal(index);
                // Trailing zeros are removed, and plain notation avoids exponents: 12.500 becomes
                // "12.5" and 100 stays "100" rather than "1E+2".
                return num == null ? null : num.stripTrailingZeros().toPlainString();
            }
            return rs.getString(index);
        }
        if (propType == double.class || propType == Double.class) {
            double v = rs.getDouble(index);
            // wasNull tells an SQL NULL apart from a real 0, since getDouble returns 0 for both.
            return rs.wasNull() ? null : Double.valueOf(v);
        }
        if (propType == int.class || propType == Integer.class) {
            int v = rs.getInt(index);
            return rs.wasNull() ? null : Integer.valueOf(v);
        }
        if (propType == long.class || propType == Long.class) {
            long v = rs.getLong(index);
            return rs.wasNull() ? null : Long.valueOf(v);
        }
        if (propType == float.class || propType == Float.class) {
            float v = rs.getFloat(index);
            return rs.wasNull() ? null : Float.valueOf(v);
        }
        if (propType == boolean.class || propType == Boolean.class) {
            boolean v = rs.getBoolean(index);
            return rs.wasNull() ? null : Boolean.valueOf(v);
        }
        if (propType == BigDecimal.class) {
            return rs.getBigDecimal(index);
        }
        if (propType == java.sql.Date.class) {
            return rs.getDate(index);
        }
        if (propType == Timestamp.class) {
            return rs.getTimestamp(index);
        }
        if (propType == java.util.Date.class) {
            Timestamp ts = rs.getTimestamp(index);
            return ts == null ? null : new java.util.Date(ts.getTime());
        }
        Object value = rs.getObject(index);
        // Any other type is set only if the driver's object is already an instance of it.
        // Otherwise null is returned, and a primitive property is then left unset.
        return value != null && propType.isInstance(value) ? value : null;
    }
}
