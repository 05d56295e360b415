package com.brabelor.data.ac.collateral.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * SQL of T_D_AC_TRADE_ZYW. Insert, update and delete are built by the DAO from the pojo properties (see
 * CollateralColumnName); the list and count queries take one condition per parameter name, bound in the order
 * of paraNameList.
 */
public class CollateralSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CollateralTableName.collateral);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CollateralTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is resolved from the collateral table constant, the same one
		// getTableName uses.
		return dbNameResolver.getTableName(CollateralTableName.collateral);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf is case-sensitive and throws IllegalArgumentException for a property with no
		// CollateralColumnName constant.
		return dbNameResolver.getColumnName(CollateralColumnName.valueOf(name));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_D_AC_TRADE_ZYW A ");
			// With no conditions there is no WHERE, and every row is returned.
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			// Sorting by C_IDEN_RELA first keeps the rows of one trade together.
			buf.append(" ORDER BY A.C_IDEN_RELA, A.C_SEC_CODE ");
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
			buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_ZYW A ");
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
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Upper-casing lets parameter names match in any case. The upper-cased name is written
			// into the SQL text as the column, and only the value is bound.
			String name = fieldName.toUpperCase();
			if ("SEARCHALL".equals(name) || "SEARCHAUDIT".equals(name) || "SEARCHUNAUDIT".equals(name)) {
				continue;
			}
			// ARRAY_ is tested first, so a name like ARRAY_D_TRADE_BEGIN becomes an IN on
			// D_TRADE_BEGIN, not a date bound. The bound value must be a collection the database
			// can read with TABLE().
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
	 * 抵质押券查询: the collateral rows that match the conditions (one per parameter name).
	 */
	public String getZywByCondition(List<String> paraNameList) throws Exception {
		return getQueryConditionSql(paraNameList);
	}

	/**
	 * 已分配的抵质押券: the collateral rows already tied to trades, by the same conditions.
	 */
	public String getYCFZywSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			// The fixed IS NOT NULL condition comes first, so the other conditions are joined with
			// AND rather than WHERE.
			buf.append(" SELECT A.* FROM T_D_AC_TRADE_ZYW A WHERE A.C_IDEN_RELA IS NOT NULL ");
			if (whereBuf.length() > 0) {
				buf.append(" AND ").append(whereBuf);
			}
			buf.append(" ORDER BY A.C_IDEN_RELA, A.C_SEC_CODE ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * 撤销的抵质押券查询: as the list query, on the revoke table.
	 */
	public String getQueryRevokeConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_D_AC_TRADE_ZYW_REVOKE A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			buf.append(" ORDER BY A.C_IDEN_RELA, A.C_SEC_CODE ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * Copies the collateral of a trade and its sub trades into the revoke table; the single
	 * parameter is the trade id.
	 */
	public String getInsertRevokeSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" INSERT INTO T_D_AC_TRADE_ZYW_REVOKE ");
		// SELECT * into the revoke table needs both tables to have the same columns in the same
		// order.
		buf.append(" SELECT * FROM T_D_AC_TRADE_ZYW ");
		buf.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		buf.append(" FROM T_D_AC_TRADE_IVT ");
		// The walk starts at the given trade. Each child is a row whose C_IDEN_SUB equals its
		// parent's C_IDEN, so the trade itself and all its descendants are included.
		buf.append(" START WITH C_IDEN = ? ");
		buf.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		return buf.toString();
	}

	/**
	 * Copies the revoked collateral of a trade and its sub trades back into the collateral table;
	 * the single parameter is the trade id.
	 */
	public String getInsertUnRevokeSql() {
		StringBuffer buf = new StringBuffer();
		// This only copies rows. Nothing here deletes them from T_D_AC_TRADE_ZYW_REVOKE.
		buf.append(" INSERT INTO T_D_AC_TRADE_ZYW ");
		buf.append(" SELECT * FROM T_D_AC_TRADE_ZYW_REVOKE ");
		buf.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		// The trade tree is read from the revoke trade table, so the trade must be there when this
		// runs.
		buf.append(" FROM T_D_AC_TRADE_IVT_REVOKE ");
		buf.append(" START WITH C_IDEN = ? ");
		buf.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		return buf.toString();
	}

	/**
	 * 底层资产: the collateral securities of one trade; parameters are the trade id and the trade
	 * type.
	 */
	public String getUnderlyingsql() {
		// Bind the trade id first, then the trade type.
		return " SELECT A.C_SEC_CODE, A.C_SEC_CODE_TAG FROM T_D_AC_TRADE_ZYW A WHERE A.C_IDEN_RELA = ? AND A.C_TD_TYPE = ? ";
	}
}
