/*
 * Wraps JDBC prepared statements: it binds positional parameters with type-specific setters, runs
 * updates and turns query rows into beans of a given class. Every path goes through
 * preparedStatement, which binds via setPreStatementParams and setParam. update and query then
 * execute and close, in finally, the statement and result set they opened, so the caller owns only
 * the Connection. List overloads convert to arrays, and a null list or array binds nothing. Row
 * mapping is handed to BeanProcessor, optionally with column names resolved through an SQLBuilder.
 */
package com.brabelor.dayf.actProvider.dbUtils;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预编译语句的创建、参数绑定、查询与更新.
 */
public final class QueryRunner {

    private QueryRunner() {
    }

    /**
     * 创建预编译语句并按顺序绑定参数.
     */
    public static PreparedStatement preparedStatement(Connection conn, String sql, Object... params)
            throws SQLException {
        PreparedStatement pst = conn.prepareStatement(sql);
        try {
            // If binding fails, the statement is closed here before rethrowing, because the caller
            // never receives it and could not close it.
            setPreStatementParams(pst, params);
        } catch (SQLException e) {
            DBUtils.cleanUp(pst);
            throw e;
        }
        return pst;
    }

    /**
     * 创建预编译语句并按顺序绑定列表中的参数.
     */
    public static PreparedStatement preparedStatement(Connection conn, String sql, List<?> params)
            throws SQLException {
        return preparedStatement(conn, sql, params == null ? null : params.toArray());
    }

    /**
     * 按顺序绑定列表中的参数.
     */
    public static void setPreStatementParams(PreparedStatement pst, List<?> params) throws SQLException {
        setPreStatementParams(pst, params == null ? null : params.toArray());
    }

    /**
     * 按顺序绑定参数（第1个参数对应第1个占位符）.
     */
    public static void setPreStatementParams(PreparedStatement pst, Object... params) throws SQLException {
        // Null or empty means nothing is bound. JDBC indexes start at 1, hence i + 1: for ("A",
        // null, d), index 1 gets "A", index 2 a SQL null and index 3 the date.
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            setParam(pst, i + 1, params[i]);
        }
    }

    /**
     * Branch order matters: Timestamp and java.sql.Date both extend java.util.Date, so they are
     * tested first, or they would be taken by the generic branch and rebound as java.sql.Date. Any
     * other java.util.Date is rebuilt from its epoch milliseconds and bound with setDate.
     */
    private static void setParam(PreparedStatement pst, int index, Object param) throws SQLException {
        if (param == null) {
            pst.setObject(index, null);
        } else if (param instanceof Timestamp) {
            pst.setTimestamp(index, (Timestamp) param);
        } else if (param instanceof java.sql.Date) {
            pst.setDate(index, (java.sql.Date) param);
        } else if (param instanceof java.util.Date) {
            pst.setDate(index, new java.sql.Date(((java.util.Date) param).getTime()));
        } else if (param instanceof Array) {
            pst.setArray(index, (Array) param);
        } else {
            pst.setObject(index, param);
        }
    }

    /**
     * 执行更新语句，返回影响的行数.
     */
    public static int update(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement pst = null;
        try {
            // pst stays null if preparation throws; cleanUp skips null, so the finally block does
            // nothing in that case.
            pst = preparedStatement(conn, sql, params);
            return pst.executeUpdate();
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 执行更新语句（参数为列表），返回影响的行数.
     */
    public static int update(Connection conn, String sql, List<?> params) throws SQLException {
        return update(conn, sql, params == null ? null : params.toArray());
    }

    /**
     * 执行查询，每行按列名转为一个对象.
     */
    public static <T> List<T> query(Connection conn, String sql, Object[] params, Class<T> type)
            throws SQLException {
        // Passes a null builder, so no builder-supplied column names are used.
        return query(conn, sql, params, null, type);
    }

    /**
     * 执行查询，每行转为一个对象；属性对应的列名取自构造器，构造器不识别的属性按属性名取列.
     */
    public static <T> List<T> query(Connection conn, String sql, Object[] params, SQLBuilder builder,
            Class<T> type) throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = preparedStatement(conn, sql, params);
            rs = pst.executeQuery();
            BeanProcessor processor = new BeanProcessor();
            // Both lookups are built once, from the metadata and the bean class, and reused for
            // every row. An empty result gives an empty list.
            Map<String, Integer> columns = processor.columnIndexes(rs.getMetaData());
            Map<PropertyDescriptor, String> properties = processor.propertyColumns(type,
                    builderColumns(builder, type));
            List<T> list = new ArrayList<T>();
            while (rs.next()) {
                list.add(processor.toBean(rs, type, columns, properties));
            }
            return list;
        } finally {
            // Closes the result set before its statement; the connection stays open for the
            // caller.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Returns null when there is no builder. Otherwise it maps each bean property name to the
     * column name the builder resolves. A property for which the builder throws a RuntimeException
     * is left out of the map, so one unknown property does not fail the whole query.
     */
    private static Map<String, String> builderColumns(SQLBuilder builder, Class<?> type) throws SQLException {
        if (builder == null) {
            return null;
        }
        DBNameResolver resolver = new DefaultDBNameResolver();
        Map<String, String> columnNames = new HashMap<String, String>();
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                try {
                    columnNames.put(pd.getName(), builder.getColumnNameByProperty(resolver, pd.getName()));
                } catch (RuntimeException e) {
                    // 构造器不认识的属性按属性名取列
                }
            }
        } catch (IntrospectionException e) {
            // Introspection failure is rethrown as SQLException with its cause kept, to fit the
            // declared exception.
            throw new SQLException("无法解析类 " + type.getName() + ": " + e.getMessage(), e);
        }
        return columnNames;
    }

    /**
     * 结果集中是否有该列（不区分大小写）.
     */
    public static boolean isFieldExist(ResultSet rs, String fieldName) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // Columns start at 1. Both the label (alias) and the underlying name are compared
            // ignoring case, so "c_port_code" matches a column labelled C_PORT_CODE.
            if (fieldName.equalsIgnoreCase(meta.getColumnLabel(i)) || fieldName.equalsIgnoreCase(meta.getColumnName(i))) {
                return true;
            }
        }
        return false;
    }
}
