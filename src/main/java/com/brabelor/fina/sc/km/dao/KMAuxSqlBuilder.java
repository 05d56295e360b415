/*
 * Supplies the auxiliary-relation table name, recycle table name and column names to GeneralDao
 * through the DBNameResolver, resolving each from the KMAux enums.
 */
package com.brabelor.fina.sc.km.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 类描述：科目其他关系设置语句构建器
 */
public class KMAuxSqlBuilder implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbnameresolver,
			String property) {
		// valueOf throws IllegalArgumentException for a property with no matching constant:
		// C_KM_CODE fails while c_KM_CODE resolves. A null property throws NullPointerException.
		return dbnameresolver.getColumnName(KMAuxColumnName.valueOf(property));
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbnameresolver) {
		// The recycle table name comes from the recycle constant, and the live table name comes
		// from userInfo below.
		return dbnameresolver.getTableName(KMAuxTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver dbnameresolver) {
		return dbnameresolver.getTableName(KMAuxTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbnameresolver) {
		return null;
	}

}
