/*
 * Supplies the monthly lock table's names and query text to the framework's SQLBuilder contract.
 * The main and recycle table names are resolved through MonthBalanceTableName, and column names
 * through MonthBalanceColumnName. The row query and the count query both start from buildWhereSql,
 * so they get the same placeholders. Values are bound in the order the condition names appear in
 * the list. The four build*Sql methods return null.
 */
package com.brabelor.dayf.monthbalance.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 月末余额锁定表T_R_FR_MONTHLY_LOCK的SQL。条件值都以"?"占位，按条件名在列表中的顺序绑定。
 */
public class MonthBalanceSqlBuilder implements SQLBuilder {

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
		// The main table and the log sequence both resolve from the userInfo constant; only the
		// recycle name uses a different constant.
		return dbNameResolver.getTableName(MonthBalanceTableName.userInfo);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(MonthBalanceTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(MonthBalanceTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// An unknown property name makes valueOf throw IllegalArgumentException; matching is
		// case-sensitive.
		return dbNameResolver.getColumnName(MonthBalanceColumnName.valueOf(propertyName));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			// The WHERE text comes first because its length decides whether " WHERE " is written;
			// an empty list selects every row.
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_R_FR_MONTHLY_LOCK A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			// Rows are sorted by lock month, then portfolio code.
			buf.append(" ORDER BY A.C_LOCK_DATE, A.C_PORT_CODE ");
			return buf.toString();
		} finally {
			// Clears the WHERE buffer whether or not building succeeded.
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			// The same WHERE builder as the row query, so the count and the rows use the same
			// bound values.
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_R_FR_MONTHLY_LOCK A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * 每个可识别的条件名加一个" 条件 AND "片段（顺序同列表），最后去掉末尾的AND。
	 * 锁定日期为yyyy-MM格式的文本，起止月份按文本比较（含两端）。
	 */
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state text from SqlUtil is placed before the per-name fragments, so any values
		// it needs are bound first.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Names match case-insensitively; unknown names add nothing, and a name listed twice
			// adds two placeholders.
			if (fieldName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_START_DATE")) {
				// With [D_START_DATE, D_END_DATE] the start value is bound first and the end value
				// second; either one may be given alone for an open-ended range.
				buf.append(" A.C_LOCK_DATE >= ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_END_DATE")) {
				buf.append(" A.C_LOCK_DATE <= ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_LOCK_DATE")) {
				buf.append(" A.C_LOCK_DATE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_LOCK_STATE")) {
				buf.append(" A.C_LOCK_STATE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_ASSET_TYPE")) {
				buf.append(" A.C_ASSET_TYPE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_ASSET_CODE")) {
				buf.append(" A.C_ASSET_CODE = ? AND ");
			}
		}
		// Example: [C_LOCK_STATE, C_ASSET_CODE] gives " A.C_LOCK_STATE = ? AND  A.C_ASSET_CODE = ?
		// AND ", and the trailing " AND " is then removed.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
