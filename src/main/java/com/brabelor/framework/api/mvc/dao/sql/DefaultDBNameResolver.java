/*
 * Derives physical names from each enum's toString. Table-based names first go through baseName,
 * which strips a leading T_ prefix; the log table then wraps the result in R_..._R, and sequences
 * add SEQU_.
 */
package com.brabelor.framework.api.mvc.dao.sql;

/**
 * 默认名称解析：枚举的 toString 即库中名称。数据表 T_XXX 的日志（回收）表为 R_XXX_R，
 * 序列为 SEQU_XXX，日志表的序列为 SEQU_R_XXX_R。
 */
public class DefaultDBNameResolver implements DBNameResolver {

	@Override
	public String getTableName(Enum<?> tableName) {
		return tableName.toString();
	}

	@Override
	public String getColumnName(Enum<?> columnName) {
		return columnName.toString();
	}

	@Override
	public String getLogTableName(Enum<?> tableName) {
		return "R_" + baseName(tableName.toString()) + "_R";
	}

	@Override
	public String getLogSequenceName(Enum<?> tableName) {
		// Builds on the log table name, so T_PORT gives SEQU_R_PORT_R.
		return "SEQU_" + getLogTableName(tableName);
	}

	@Override
	public String getSequenceName(Enum<?> tableName) {
		return "SEQU_" + baseName(tableName.toString());
	}

	private static String baseName(String tableName) {
		String name = tableName.trim();
		// Needs more than two characters, so a bare "T_" stays whole instead of becoming empty; a
		// lowercase t_ is stripped too.
		if (name.length() > 2 && name.substring(0, 2).equalsIgnoreCase("T_")) {
			return name.substring(2);
		}
		return name;
	}
}
