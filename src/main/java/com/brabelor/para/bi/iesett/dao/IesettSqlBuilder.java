/*
 * Supplies the fixed SQL texts that IesettDao runs against T_P_BI_IESETT, and answers the
 * framework's table and column name lookups through DBNameResolver. Delete and query filter on the
 * same literal function code; only the insert takes bind parameters.
 */
package com.brabelor.para.bi.iesett.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class IesettSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(IesettTableName.userInfo);
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		// valueOf matches the exact constant name and throws IllegalArgumentException otherwise,
		// so c_FUN_CODE resolves but C_FUN_CODE does not.
		return dbNameResolver.getColumnName(IesettColumnName.valueOf(propertyName));
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	public String getInsertSQL(){
		StringBuffer buf = new StringBuffer();
		buf.append(" INSERT INTO T_P_BI_IESETT  ");
		buf.append(" (c_fun_code,C_FIELD_CODE,C_FIELD_VALUE) ");
		buf.append(" VALUES ");
		// The three placeholders take fun code, field code and field value in that order, as
		// IesettDao binds them.
		buf.append(" (?,?,?) ");
		return buf.toString();
	}
	
	public String getDeleteSQL(){
		StringBuffer buf = new StringBuffer();
		buf.append(" delete from T_P_BI_IESETT ");
		buf.append(" where c_fun_code in "+"('hbjjWfBook') ");
		return buf.toString();
	}


	public String getQuerySQL() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select c_fun_code,C_FIELD_CODE,C_FIELD_VALUE,C_PORT_NAME,C_FEE_Name from T_P_BI_IESETT ");
		// Left joins keep every settings row even without a matching port or fee; in that case the
		// joined name comes back null.
		buf.append(" left join (select C_PORT_NAME,C_PORT_CODE from t_p_ab_port) on C_FIELD_CODE = C_PORT_CODE ");
		buf.append(" left join (select C_Fee_Name,C_FEE_CODE from T_P_BI_IE) on C_FIELD_VALUE = C_FEE_CODE ");
		buf.append(" where c_fun_code in "+"('hbjjWfBook') ");
		return buf.toString();
	}
}
