/*
 * Supplies table and column names for child rows by resolving the ZdjsbfjPSub enums through a
 * DBNameResolver. Each SQL-building, sequence and query-condition method returns null.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class ZdjsbfjPSubSqlBuilder implements SQLBuilder {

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

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The live table is the userInfo constant, T_R_RM_ZDJSBFJB_PARA_RELA.
		return dbNameResolver.getTableName(ZdjsbfjPSubTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// valueOf is case-sensitive: "c_MKT_CODE" resolves, while "C_MKT_CODE" or any name without
		// a constant throws IllegalArgumentException.
		return dbNameResolver.getColumnName(ZdjsbfjPSubColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle table is the recycle constant, R_R_RM_ZDJSBFJB_PARA_RELA_R.
		return dbNameResolver.getTableName(ZdjsbfjPSubTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> conditionParaNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> conditionParaNameList) throws Exception {
		return null;
	}

}
