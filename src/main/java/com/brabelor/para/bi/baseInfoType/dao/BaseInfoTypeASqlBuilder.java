/*
 * Produces SQL text for the base-info-type-A table: hierarchical count and row queries filtered by
 * request parameter names, a fixed tree query, a full-list query and a by-code lookup. It also
 * resolves table, recycle-table, log-sequence and column names through DBNameResolver. The two
 * condition queries share setWhereSql, which turns each recognised parameter name into a predicate
 * with a ? placeholder. Callers must therefore bind values in the order in which the predicates
 * are appended.
 */
package com.brabelor.para.bi.baseInfoType.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * The tree, list, by-code and condition queries all target T_P_BI_BASEINFOTYPEA.
 */
public class BaseInfoTypeASqlBuilder implements SQLBuilder {

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		this.setWhereSql(valueFieldbuf, paraNameList);
		buf.append("select count(*) as CNT from T_P_BI_BASEINFOTYPEA a ");
		// With filters, they are joined to the fixed check-state condition by "and"; without them,
		// only "where" is added before that condition.
		if (valueFieldbuf.length() > 0) {
			buf.append(" where ").append(valueFieldbuf);
			buf.append(" and ");
		} else {
			buf.append(" where ");
		}
		// Counts only rows with a check state of 0 or more, walking down from rows whose code_P is
		// the literal '[root]', with each child linked by code_P equal to its parent row's code.
		buf.append(" a.N_CHECK_STATE >= 0 start with a.C_BASEINFOTYPE_CODE_P ='[root]'");
		buf.append(" connect by prior a.C_BASEINFOTYPE_CODE = a.C_BASEINFOTYPE_CODE_P ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		this.setWhereSql(valueFieldbuf, paraNameList);
		buf.append("select a.* from T_P_BI_BASEINFOTYPEA a ");
		if (valueFieldbuf.length() > 0) {
			buf.append(" where ").append(valueFieldbuf);
		}
		buf.append(" start with a.C_BASEINFOTYPE_CODE_P ='[root]'");
		// A plain ORDER BY on a connect-by query sorts the final rows by check state only. Rows
		// with the same state keep no guaranteed tree order.
		buf.append(" connect by prior a.C_BASEINFOTYPE_CODE = a.C_BASEINFOTYPE_CODE_P order by a.N_CHECK_STATE asc ");
		return buf.toString();
	}

	/**
	 * Appends the check-state clause from SqlUtil, then one predicate per recognised name; other
	 * names add nothing. Each predicate ends in " AND ", and the last one is trimmed. For example,
	 * ["C_DEL_TIME_START","C_DEL_TIME_END"] adds "a.C_DEL_TIME >= ? AND a.C_DEL_TIME <= ?" after
	 * the check-state clause.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_DEL_TIME_START")) {
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");
			} else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
			} else if (fieldedName.equals("ARRAY_C_BASEINFOTYPE_CODE")) {
				// TABLE(?) takes one collection bind and treats it as a row source, so all codes
				// go in a single parameter.
				valueFieldbuf.append("a.C_BASEINFOTYPE_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		// Trims only when something was appended, so an empty buffer is left untouched.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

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

	//查询树结构数据sql
	public String getTreeViewQuerySql(List<String> paraNameList)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" select a.* from T_P_BI_BASEINFOTYPEA a ");
		// Fixed filter with no bind parameters: check state of 0 or more, roots where code_P is
		// '[root]', sorted by check state.
		buf.append(" where a.N_CHECK_STATE >= 0 start with a.C_BASEINFOTYPE_CODE_P ='[root]' ")
				.append(" connect by prior a.C_BASEINFOTYPE_CODE = a.C_BASEINFOTYPE_CODE_P order by a.N_CHECK_STATE asc ");
		return buf.toString();
	}

	/**
	 * 根据属性名获取字段 Name
	 * 
	 * @param dbNameResolver
	 * @param propertyName
	 * @return the column name
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		return dbNameResolver.getColumnName(BaseInfoTypeAColumnName
				.valueOf(propertyName));
	}

	/**
	 * 获取回收站表名
	 * 
	 * @param dbNameResolver
	 *            数据库表名解析器
	 * @return 回收站表名称
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle constant's toString gives R_P_BI_BASEINFOTYPEA_R, which is handed to the
		// resolver.
		return dbNameResolver.getTableName(BaseInfoTypeATableName.recycle);
	}

	/**
	 * 获取表名
	 * 
	 * @param dbNameResolver
	 *            数据库表名解析器
	 * @return 表名
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The main table and the log sequence below both use the userInfo constant, whose toString
		// gives T_P_BI_BASEINFOTYPEA.
		return dbNameResolver.getTableName(BaseInfoTypeATableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver
				.getLogSequenceName(BaseInfoTypeATableName.userInfo);
	}

	public String getPojoByCode() {
		String sql = "";
		// Builds on the list SQL, which has no WHERE of its own, so appending one here yields
		// valid SQL with exactly one placeholder.
		StringBuffer buf = new StringBuffer(getDataListSql());
		buf.append(" WHERE C_BASEINFOTYPE_CODE = ? ");
		sql = buf.toString();
		// Clearing the buffer does not affect sql, because toString already produced an
		// independent String.
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataListSql() {
		// The leading space and the alias a let callers append clauses directly.
		return " select a.* from T_P_BI_BASEINFOTYPEA a";
	}

}
