/*
 * Supplies ValDao with SQL for accounting entries. Table, recycle-table and log-sequence names are
 * resolved through DBNameResolver from ValTableName constants, and column names from
 * ValColumnName. The list query and the count query share one WHERE builder, so a caller passes
 * the same ordered list of condition names to both and binds values in that order.
 */
package com.brabelor.data.ai.actmgt.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 核算数据（T_D_AI_ACT_VAL）SQL构造器
 */
public class ValSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(ValTableName.actVal);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name is looked up with ValColumnName.valueOf, so it must match a constant
		// name exactly, including case.
		return dbNameResolver.getColumnName(ValColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ValTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ValTableName.actVal);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The WHERE text is built first, so its length decides whether the WHERE keyword is added
		// at all.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_AI_ACT_VAL A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_PORT_CODE, A.D_CHK_ACC, A.N_VCH_NUM, A.N_FL_NUM ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// This is the same WHERE as the list query but without ORDER BY, so the same bind values,
		// in the same order, serve both queries.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AI_ACT_VAL A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The getCheckStateClause output is written ahead of every field condition, so any
		// placeholders it adds come before the ones added in the loop.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldedName : paraNameList) {
			// Names match case-insensitively, and a name listed twice adds its condition twice and
			// needs two bind values. Example: [C_PORT_CODE, D_BEGIN, D_END] gives three
			// placeholders, bound as the portfolio code and then two 'yyyy-MM-dd' strings.
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// One placeholder holds a collection, which Oracle's TABLE() unnests so that the
				// IN matches any of its codes.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_CHK_ACC")) {
				buf.append(" A.D_CHK_ACC = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				buf.append(" A.D_CHK_ACC >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_CHK_ACC <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("C_DVA_ITEM_CODE")) {
				buf.append(" A.C_DVA_ITEM_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_YEAR_MONTH")) {
				buf.append(" A.C_YEAR_MONTH = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("N_VCH_NUM")) {
				buf.append(" A.N_VCH_NUM = ? AND ");
			}
		}
		// Each fragment ends with ' AND ', so that separator is handed to delLastSplitMark. The
		// length check skips the call when nothing was appended.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
