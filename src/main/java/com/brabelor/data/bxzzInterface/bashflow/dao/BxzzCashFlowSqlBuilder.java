/*
 * Builds the list and count queries for the cash-flow mappings in T_D_CASH_FLOW_MAP, and resolves
 * the table, recycle table, log sequence and column names through DBNameResolver. Both queries
 * take their WHERE text from setWhereSql. So one list of condition names gives both queries the
 * same placeholders in the same order, and one set of bound values fits either query.
 */
package com.brabelor.data.bxzzInterface.bashflow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 现金流映射（T_D_CASH_FLOW_MAP）SQL构造器；组合代码为空的映射对所有组合生效
 */
public class BxzzCashFlowSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(BxzzCashFlowTbaleName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum.valueOf needs the exact constant name, case included; an unknown property name
		// throws IllegalArgumentException.
		return dbNameResolver.getColumnName(BxzzCashFlowColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle table comes from getTableName with the recycle constant, whereas the other
		// builders here use getLogTableName.
		return dbNameResolver.getTableName(BxzzCashFlowTbaleName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(BxzzCashFlowTbaleName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The condition text is built before the SELECT and is added only when non-empty, so an
		// empty result leaves the query without a WHERE.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_CASH_FLOW_MAP A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows sort by N_CHECK_STATE ascending first, then by port and cash-flow code; the count
		// query below needs no ORDER BY because it returns a single row.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE, A.C_CASH_FLOW_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_CASH_FLOW_MAP A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Names match case-insensitively, and each recognised name adds exactly one ? while an
		// unrecognised name adds nothing. Values must therefore be bound in list order, and a name
		// listed twice adds its condition twice. Example: [C_PORT_CODE, C_CASH_FLOW_OUT] appends "
		// A.C_PORT_CODE = ? AND  A.C_CASH_FLOW_OUT = ? AND " after the check-state clause.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// One collection value is bound to this single ?, and Oracle's TABLE() turns it
				// into rows for the IN list.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_CASH_FLOW_CODE")) {
				buf.append(" A.C_CASH_FLOW_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_CASH_FLOW_OUT")) {
				buf.append(" A.C_CASH_FLOW_OUT = ? AND ");
			}
		}
		if (buf.length() > 0) {
			// Every fragment ends in " AND ", so the buffer goes to StringUtil.delLastSplitMark
			// with that mark; an empty buffer is left alone.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
