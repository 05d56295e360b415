/*
 * Supplies the single query for vocabulary items of one type, sorted by order and then code, plus
 * a count with the same filter. The generic insert, update, delete and select builders return
 * null, so no generic statement is available from it.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 系统初始化项目的SQL：项目取词汇表T_S_DV_VOC中某词汇类型的词汇，按顺序排列
 */
public class DayfSysInitSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_S_DV_VOC";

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
		// Enum.valueOf throws IllegalArgumentException for a property name that is not a constant
		// of SysInitItemColumnName.
		return SysInitItemColumnName.valueOf(propertyName).toString();
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// The parameter names are ignored; the only placeholder is the vocabulary type.
		return getInitDataSql();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return " SELECT COUNT(*) AS CNT FROM " + TABLE + " A WHERE A.C_DV_TYPE = ? ";
	}

	/**
	 * 某词汇类型的初始化项目，唯一的参数为词汇类型
	 * @return
	 */
	public String getInitDataSql() {
		return " SELECT A.C_DV_TYPE, A.C_DV_NAME, A.C_DV_CODE, A.C_DESC, A.N_ORDER FROM " + TABLE
				+ " A WHERE A.C_DV_TYPE = ? ORDER BY A.N_ORDER, A.C_DV_CODE ";
	}
}
