/*
 * Produces SQL text for the table named by PortClsDaySettTableName.userInfo. Table, recycle table,
 * log sequence and column names are resolved through the DBNameResolver passed in. The condition
 * query and its row count both run setWhereSql on the same name list, so they carry identical
 * WHERE clauses and bind their placeholders in the same order. The two delete statements are fixed
 * texts with four placeholders each.
 */
package com.brabelor.para.aa.portclsdaysett.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PortClsDaySettSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(PortClsDaySettTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// valueOf needs the exact constant spelling, so "c_PORT_CODE" resolves while "C_PORT_CODE"
		// throws IllegalArgumentException.
		return dbNameResolver.getColumnName(PortClsDaySettColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(PortClsDaySettTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(PortClsDaySettTableName.userInfo);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// Here the table name is the enum's own toString text, not the dbNameResolver result that
		// getTableName returns.
		buf.append(" SELECT A.* FROM ").append(PortClsDaySettTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows come out by ascending N_CHECK_STATE, then by C_IDEN for rows with the same state.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ");
		return buf.toString();
	}

	/**
	 * 获取查询条件下记录个数的sql语句
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(PortClsDaySettTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * them): ARRAY_X binds a list, X_BEGIN / X_END bound a date column, any other name is an equal
	 * match on that column. The search type (SearchAll, SearchAudit, SearchUnAudit) adds the
	 * check-state clause and no placeholder.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) throws Exception {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			// The Search test runs on the raw name and is case-sensitive, so "SearchAudit" is
			// skipped but "searchAudit" would become " A.SEARCHAUDIT = ? ".
			if (name.startsWith("Search")) {
				continue;
			}
			// The name is pasted into the SQL as a column, so only letters, digits and underscores
			// pass; a name such as "C-CODE" throws before anything is appended for it.
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			String upper = name.toUpperCase();
			if (upper.startsWith("ARRAY_")) {
				// Branch order matters because ARRAY_ is tested first: "array_c_port_code" becomes
				// " A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ", and its one placeholder takes the
				// whole collection.
				buf.append(" A.").append(upper.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_BEGIN") && upper.length() > 8) {
				// The length check needs at least one character between D_ and _BEGIN.
				// "D_TO_LIST_BEGIN" (15 chars) keeps its first 9 and gives " A.D_TO_LIST >= ? ",
				// while a C_ name ending in _BEGIN falls to the equal match.
				buf.append(" A.").append(upper.substring(0, upper.length() - 6)).append(" >= ? AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_END") && upper.length() > 6) {
				// Same rule for the upper bound: "D_OFF_LIST_END" (14 chars) keeps its first 10,
				// giving " A.D_OFF_LIST <= ? ".
				buf.append(" A.").append(upper.substring(0, upper.length() - 4)).append(" <= ? AND ");
			} else {
				buf.append(" A.").append(upper).append(" = ? AND ");
			}
		}
		// Each clause ends in " AND ", which is why that mark goes to delLastSplitMark; when
		// nothing was appended the call is skipped and the callers write no WHERE.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 参数：组合代码、分类代码、上市（起始）日期、下市（截止）日期
	 */
	public String deleteDataSql() {
		return " DELETE FROM " + PortClsDaySettTableName.userInfo
				+ " WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND D_TO_LIST = ? AND D_OFF_LIST = ? ";
	}

	/**
	 * 时刻坐标删除，参数：组合代码、分类代码、日期、日期类型
	 */
	public String deleteDataTsxhSql() {
		// Unlike deleteDataSql, this leaves D_OFF_LIST out and matches on C_DV_DATE_TYPE, so the
		// single date is compared against D_TO_LIST only.
		return " DELETE FROM " + PortClsDaySettTableName.userInfo
				+ " WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND D_TO_LIST = ? AND C_DV_DATE_TYPE = ? ";
	}
}
