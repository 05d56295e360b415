package com.brabelor.data.ac.cktz.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * SQL of T_D_AC_TRADE_DEP. Insert, update and delete are built by the DAO from the pojo properties (see
 * CktzColumnName); the list and count queries take one condition per parameter name, bound in the order
 * of paraNameList.
 */
public class CktzSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CktzTableName.userInfo);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CktzTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CktzTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf throws IllegalArgumentException for a name that is not a CktzColumnName
		// constant.
		return dbNameResolver.getColumnName(CktzColumnName.valueOf(name));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			buf.append(" ORDER BY A.N_CHECK_STATE, A.C_UPDATE_TIME DESC ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_DEP A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * One condition per parameter name, each ending in " AND " (the last one is cut off):
	 * ARRAY_X is X IN TABLE(?), X_BEGIN / X_END are the bounds of the date column X (yyyy-MM-dd),
	 * any other D_ name is that date, any other name is that column. The search type (SearchAll,
	 * SearchAudit, SearchUnAudit) only sets the check-state clause and binds nothing.
	 */
	protected void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause comes first; with no clause and no names nothing is appended and
		// callers add no WHERE.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Upper-casing lets lower-case parameter names match and gives the column name used in
			// the SQL.
			String name = fieldName.toUpperCase();
			if ("SEARCHALL".equals(name) || "SEARCHAUDIT".equals(name) || "SEARCHUNAUDIT".equals(name)) {
				continue;
			}
			// ARRAY_ is tested first, so ARRAY_D_TRADE_BEGIN is an IN list on D_TRADE_BEGIN, not a
			// date bound. ARRAY_C_PORT_CODE gives A.C_PORT_CODE IN (SELECT * FROM TABLE(?)), bound
			// with one collection.
			if (name.startsWith("ARRAY_")) {
				buf.append(" A.").append(name.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.endsWith("_BEGIN") && name.startsWith("D_") && name.length() > 8) {
				buf.append(" A.").append(name.substring(0, name.length() - 6)).append(" >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (name.endsWith("_END") && name.startsWith("D_") && name.length() > 6) {
				buf.append(" A.").append(name.substring(0, name.length() - 4)).append(" <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (name.startsWith("D_")) {
				buf.append(" A.").append(name).append(" = to_date(?, 'yyyy-MM-dd') AND ");
			} else {
				buf.append(" A.").append(name).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * Tree view of the deposits: every row of a deposit (first-period row C_IDEN_SUB '[root]'
	 * and its sub rows) one of whose rows matches the conditions, with nodeCode / fParaentCode
	 * for the client tree.
	 */
	public String getTreeViewQuerySql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.*, A.C_IDEN AS nodeCode, A.C_IDEN_SUB AS fParaentCode, 1 AS N_LEVEL FROM T_D_AC_TRADE_DEP A ");
			// A row is kept when some matching row is itself, its parent, a child, or a sibling
			// under the same parent; '[root]' is excluded from the sibling test so that
			// first-period rows are not all siblings of each other.
			buf.append(" WHERE EXISTS (SELECT 1 FROM T_D_AC_TRADE_DEP M WHERE (M.C_IDEN = A.C_IDEN OR M.C_IDEN = A.C_IDEN_SUB OR (M.C_IDEN_SUB = A.C_IDEN_SUB AND A.C_IDEN_SUB <> '[root]') ");
			// The inner alias A hides the outer A, so the conditions, all written as A., filter
			// this subquery's rows and not the outer row.
			buf.append(" OR M.C_IDEN_SUB = A.C_IDEN) AND M.C_IDEN IN (SELECT A.C_IDEN FROM T_D_AC_TRADE_DEP A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			buf.append(" )) ORDER BY A.N_CHECK_STATE, A.C_UPDATE_TIME DESC ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * Appends the conditions of the parameter names (see setWhereSql) to buf, without WHERE.
	 */
	public void appendWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Appends to what buf already holds without clearing it; the caller adds AND or WHERE
		// before the result.
		setWhereSql(buf, paraNameList);
	}
}
