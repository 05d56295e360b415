/*
 * Builds the list and count queries over T_D_BXZZ_RATE_SETTING and resolves names through
 * DBNameResolver, using the user constant for the table, log table and log sequence. Both queries
 * share setWhereSql, so one list of condition names yields the same placeholders, in the same
 * order, for either query.
 */
package com.brabelor.data.bxzzInterface.rate.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 报销作账汇率设置（T_D_BXZZ_RATE_SETTING）SQL构造器；查询期间由Dao扩到整月
 */
public class BxzzRateSettingSqlBulider implements SQLBuilder {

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
		return dbNameResolver.getTableName(BxzzRateSettingTableName.user);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Looks the property up by exact constant name; for example "auditState" finds the
		// constant whose column is N_CHECK_STATE. An unknown name throws IllegalArgumentException.
		return dbNameResolver.getColumnName(BxzzRateSettingColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle table is the log table of the same user constant.
		return dbNameResolver.getLogTableName(BxzzRateSettingTableName.user);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(BxzzRateSettingTableName.user);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_BXZZ_RATE_SETTING A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Within each check state and port, the newest D_RATE comes first.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE, A.D_RATE DESC ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_BXZZ_RATE_SETTING A ");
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
		// Matching ignores case, and each recognised name adds exactly one ? while other names add
		// nothing, so values are bound in list order. A name listed twice repeats its condition.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_INTERFACE_CODE")) {
				buf.append(" A.C_INTERFACE_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_RATE_TYPE")) {
				buf.append(" A.C_RATE_TYPE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_YEAR_MONTH")) {
				buf.append(" A.C_YEAR_MONTH = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("D_RATE_BEGIN")) {
				// Both D_RATE_BEGIN and D_RATE_END filter the D_RATE column, not the columns of
				// the same names. Each bound is inclusive and takes a yyyy-MM-dd string that
				// Oracle's to_date converts.
				buf.append(" A.D_RATE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_RATE_END")) {
				buf.append(" A.D_RATE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			// Every fragment ends in " AND ", and that mark is handed to
			// StringUtil.delLastSplitMark only when something was appended.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
