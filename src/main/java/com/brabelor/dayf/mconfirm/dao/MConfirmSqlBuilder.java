/*
 * Supplies the monthly confirmation table's names and query text to the framework's SQLBuilder
 * contract. Table and column names come from DBNameResolver through the table and column enums.
 * Both query methods build the WHERE text first with buildWhereSql and then wrap it, so the row
 * query and the count query get identical placeholders in the same order. Callers must bind values
 * in the order of the condition-name list they passed. The four build*Sql methods return null.
 */
package com.brabelor.dayf.mconfirm.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 月净值确认表T_M_CONFIRM的SQL。条件值都以"?"占位，按条件名在列表中的顺序绑定。
 */
public class MConfirmSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(MConfirmTableName.mConfirm);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(MConfirmTableName.mConfirm);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(MConfirmTableName.mConfirm);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// valueOf matches the enum constant name exactly and case-sensitively, and throws
		// IllegalArgumentException for a property that has no constant.
		return dbNameResolver.getColumnName(MConfirmColumnName.valueOf(propertyName));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			// The WHERE text is built before the SELECT so that its length decides whether " WHERE
			// " is written at all; a list with no recognised names gives an unfiltered query.
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_M_CONFIRM A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			// Rows come out grouped by year, then month, then portfolio code.
			buf.append(" ORDER BY A.C_BIZ_DATE_YEAR, A.C_BIZ_DATE_MONTH, A.C_PORT_CODE ");
			return buf.toString();
		} finally {
			// Runs even if building throws; on success the text has already been copied into buf,
			// so clearing whereBuf loses nothing.
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			// Shares buildWhereSql with the row query, so the same bound values fit both; the
			// count query has no ORDER BY.
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_M_CONFIRM A ");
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
	 * 年份按值比较；组合代码、月份以数组绑定，可含多个值。
	 */
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Whatever SqlUtil returns for the check state comes before all per-name fragments, so any
		// values it needs are bound first.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldName : paraNameList) {
			// Names compare case-insensitively; an unknown name adds nothing and takes no value,
			// and a repeated name adds its fragment again and needs a second value.
			if (fieldName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// TABLE(?) takes one array value holding every portfolio code, not one value per
				// code.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_BIZ_DATE_YEAR")) {
				buf.append(" A.C_BIZ_DATE_YEAR = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_BIZ_DATE_MONTH")) {
				buf.append(" A.C_BIZ_DATE_MONTH IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_EXECUTE")) {
				buf.append(" A.C_EXECUTE = ? AND ");
			}
		}
		// Example, if the check-state clause adds nothing: [C_PORT_CODE, C_EXECUTE] gives "
		// A.C_PORT_CODE = ? AND  A.C_EXECUTE = ? AND ", and the trailing " AND " is then cut,
		// leaving two placeholders bound in that order.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
