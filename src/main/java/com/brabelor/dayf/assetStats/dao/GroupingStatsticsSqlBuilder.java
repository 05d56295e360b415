/*
 * Serves checked split settings for listing only, since the generic statement builders return
 * null. The list and the count both keep only rows with N_CHECK_STATE 1, so their totals agree,
 * and the list is sorted by C_TD_TYPE.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 分组基金拆分设置（T_P_AA_GROUP_SPLIT）的SQL
 */
public class GroupingStatsticsSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_P_AA_GROUP_SPLIT";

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
		return TABLE;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// Column names are the property names upper-cased, so c_TD_TYPE maps to C_TD_TYPE.
		return propertyName.toUpperCase();
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// Neither query has placeholders, and the parameter names are ignored.
		return " SELECT A.* FROM " + TABLE + " A WHERE A.N_CHECK_STATE = 1 ORDER BY A.C_TD_TYPE ";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return " SELECT COUNT(*) AS CNT FROM " + TABLE + " A WHERE A.N_CHECK_STATE = 1 ";
	}
}
