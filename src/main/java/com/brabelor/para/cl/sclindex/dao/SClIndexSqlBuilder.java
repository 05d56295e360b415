/*
 * Supplies table names, column names and query SQL for T_P_CL_INDEX to GeneralDao through the
 * SQLBuilder interface. The build*Sql methods return null. The list and count queries share
 * setWhereSql, so both filter rows alike and bind their placeholders in the same order.
 */
package com.brabelor.para.cl.sclindex.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 指标库SQL：按指标代码、名称、类型、分类、父节点筛选，按父节点、序号排序
 */
public class SClIndexSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(SClIndexTableName.userInfo);
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf is case-sensitive and throws IllegalArgumentException when the property has no
		// constant: c_INDEX_CODE works, C_INDEX_CODE throws.
		return dbNameResolver.getColumnName(SClIndexColumnName.valueOf(name));
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SClIndexTableName.recycle);
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SClIndexTableName.userInfo);
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_CL_INDEX A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows are sorted by check state, then by parent code, so rows with the same parent stay
		// together; within a parent they follow N_ORDER, and the index code decides ties.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_INDEX_CODE_P, A.N_ORDER, A.C_INDEX_CODE ");
		return buf.toString();
	}

	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_CL_INDEX A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// Names are matched ignoring case. Each name that matches one of the six adds exactly one
		// placeholder, in list order. A name that matches none adds nothing and no placeholder.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_INDEX_CODE")) {
				buf.append(" A.C_INDEX_CODE = ? AND ");
			}
			if (fieldedName.equalsIgnoreCase("ARRAY_C_INDEX_CODE")) {
				buf.append(" A.C_INDEX_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_INDEX_NAME")) {
				// The value is matched as a substring: abc matches any name containing abc. Any %
				// or _ inside the value still act as LIKE wildcards.
				buf.append(" A.C_INDEX_NAME LIKE '%' || ? || '%' AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_INDEX_TYPE")) {
				buf.append(" A.C_INDEX_TYPE = ? AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_INDEX_CLS")) {
				buf.append(" A.C_INDEX_CLS = ? AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_INDEX_CODE_P")) {
				buf.append(" A.C_INDEX_CODE_P = ? AND ");
			}
		}
		// Every clause ends with " AND ", so the trailing one is cut; an empty buffer is skipped
		// so that no WHERE text is left behind.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
