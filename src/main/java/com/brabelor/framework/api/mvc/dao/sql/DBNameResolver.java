/*
 * Maps table and column enum constants to the physical names of tables, columns, log tables and
 * sequences.
 */
package com.brabelor.framework.api.mvc.dao.sql;

/**
 * 数据库名称解析：由表名、列名的枚举得出库中的表名、列名、日志表名与序列名。
 */
public interface DBNameResolver {

	String getTableName(Enum<?> tableName);

	String getColumnName(Enum<?> columnName);

	String getLogTableName(Enum<?> tableName);

	String getLogSequenceName(Enum<?> tableName);

	String getSequenceName(Enum<?> tableName);
}
