/*
 * Builds the row query and the count query over T_S_DVA_ITEM for the framework's SQLBuilder
 * contract. Both queries get their filter from where(), so a count matches the rows the query
 * returns. The ? placeholders appear in paraNameList order, so the caller must bind values in that
 * same order.
 */
package com.brabelor.platform.support.dataservice.sqlbuilder;

import java.util.List;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 核算项目（T_S_DVA_ITEM）的SQL：查询条件为项目代码（ARRAY_C_DVA_ITEM_CODE）与上级项目代码（C_DVA_ITEM_CODE_P）。
 */
public class DvaItemSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_S_DVA_ITEM";

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// Only the row query is ordered by item code; the count query reuses the same filter
		// without ORDER BY.
		return "SELECT A.* FROM " + TABLE + " A" + where(paraNameList) + " ORDER BY A.C_DVA_ITEM_CODE";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return "SELECT COUNT(*) AS CNT FROM " + TABLE + " A" + where(paraNameList);
	}

	/**
	 * Parameter names are turned into conditions in list order; unknown names are ignored and an
	 * empty list gives no WHERE. For example, ["C_DVA_ITEM_CODE_P", "ARRAY_C_DVA_ITEM_CODE"]
	 * yields " WHERE A.C_DVA_ITEM_CODE_P = ? AND A.C_DVA_ITEM_CODE IN (SELECT * FROM TABLE(?))". A
	 * null list throws NullPointerException.
	 */
	private static String where(List<String> paraNameList) {
		StringBuilder buf = new StringBuilder();
		for (String name : paraNameList) {
			if ("ARRAY_C_DVA_ITEM_CODE".equals(name)) {
				// The placeholder takes a collection value, which TABLE() unnests into rows for
				// the IN test.
				buf.append(buf.length() == 0 ? " WHERE " : " AND ").append("A.C_DVA_ITEM_CODE IN (SELECT * FROM TABLE(?))");
			} else if ("C_DVA_ITEM_CODE_P".equals(name)) {
				buf.append(buf.length() == 0 ? " WHERE " : " AND ").append("A.C_DVA_ITEM_CODE_P = ?");
			}
		}
		return buf.toString();
	}

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// Column names are the property names upper-cased, so "c_dva_item_code" becomes
		// C_DVA_ITEM_CODE; a null name throws NullPointerException.
		return propertyName.toUpperCase();
	}
}
