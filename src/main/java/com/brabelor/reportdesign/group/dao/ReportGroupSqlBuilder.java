/*
 * Supplies the report group table and column names to the generic DAO through the DBNameResolver.
 * Its query SQL always covers the whole T_F_RC_REP_GROUP table.
 */
package com.brabelor.reportdesign.group.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class ReportGroupSqlBuilder implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(ReportGroupColumnName.valueOf(name));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// Both the log sequence and the recycle table are resolved from the userInfo constant.
		return dbNameResolver.getLogSequenceName(ReportGroupTableName.userInfo);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return "select count(*) from T_F_RC_REP_GROUP";
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return "select * from T_F_RC_REP_GROUP";
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(ReportGroupTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ReportGroupTableName.userInfo);
	}

}
