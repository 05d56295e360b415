/*
 * Builds the list and count queries over T_D_AC_ETF_TA_FEE from condition names. Column names come
 * from IvtTradeFeeColumnName in another package, while the table name comes from
 * EtfFeeTableName.userInfo, so the two must describe the same table. Both queries share one WHERE
 * from setWhereSql, and only the list is sorted.
 */
package com.brabelor.etf.data.etfselltrade.dao;

import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeColumnName;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * ETF销售费用SQL构造器
 * <p>The list query takes one placeholder per recognised condition name, in the order of
 * paraNameList: ARRAY_col (a TABLE(?) list), col_BEGIN / col_END (inclusive; D_ columns as yyyy-MM-dd)
 * and col (equal); other names add nothing.</p>
 */
public class EtfFeeSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(EtfFeeTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propName) {
		// valueOf on IvtTradeFeeColumnName needs the exact constant name, case included, and
		// throws IllegalArgumentException for an unknown property.
		return dbNameResolver.getColumnName(IvtTradeFeeColumnName.valueOf(propName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(EtfFeeTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_D_AC_ETF_TA_FEE A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			// C_PORT_CODE is the only sort key, so rows sharing a C_PORT_CODE come back in no set
			// order.
			buf.append(" ORDER BY A.C_PORT_CODE ");
			return buf.toString();
		} finally {
			// Runs after the result string exists, so clearing whereBuf cannot alter the returned
			// SQL.
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			setWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_ETF_TA_FEE A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause from SqlUtil for alias A comes first, so any placeholders it
		// holds are bound before those of the per-name clauses.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			String column = null;
			// The first match wins, in this order: ARRAY_ prefix, _BEGIN, _END, then the whole
			// name; a remainder that is not a column falls through. A "<col>_END" condition gives
			// A.<col> <= to_date(?, 'yyyy-MM-dd') when the column starts with D_, and A.<col> <= ?
			// otherwise.
			if (name.startsWith("ARRAY_") && (column = columnOf(name.substring(6))) != null) {
				buf.append(" A.").append(column).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.endsWith("_BEGIN") && (column = columnOf(name.substring(0, name.length() - 6))) != null) {
				buf.append(" A.").append(column).append(" >= ").append(bound(column)).append(" AND ");
			} else if (name.endsWith("_END") && (column = columnOf(name.substring(0, name.length() - 4))) != null) {
				buf.append(" A.").append(column).append(" <= ").append(bound(column)).append(" AND ");
			} else if ((column = columnOf(name)) != null) {
				buf.append(" A.").append(column).append(" = ? AND ");
			}
		}
		// The final "AND " is trimmed only when something was appended; an empty buffer leaves
		// both queries without WHERE.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, "AND ");
		}
	}

	/** A date column (D_...) takes its bound as yyyy-MM-dd text; other columns compare as given. */
	private String bound(String column) {
		return column.startsWith("D_") ? "to_date(?, 'yyyy-MM-dd')" : "?";
	}

	/** The column of this table named by a condition, or null. */
	private String columnOf(String name) {
		for (IvtTradeFeeColumnName column : IvtTradeFeeColumnName.values()) {
			// Constants with empty text are skipped, so an empty remainder cannot match them, for
			// example the one left by the bare condition "ARRAY_" or "_BEGIN".
			if (column.toString().length() > 0 && column.toString().equalsIgnoreCase(name)) {
				return column.toString();
			}
		}
		return null;
	}
}
