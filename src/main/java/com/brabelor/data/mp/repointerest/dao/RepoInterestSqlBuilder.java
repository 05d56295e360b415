/*
 * Builds the SQL for daily repo interest accruals in T_D_SV_REPO_INTEREST. It provides a filtered
 * list query with its count, plus fixed statements that RepoInterestDao uses to delete one day or
 * every day from a given day onward for a trade, and to count accrued days. The list and count
 * queries share the private WHERE builder, so one parameter name list gives the same placeholders
 * in both. Table, log table and log sequence names are resolved from RepoInterestTableName, and
 * columns from RepoInterestColumnName.
 */
package com.brabelor.data.mp.repointerest.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 回购每日计提利息（T_D_SV_REPO_INTEREST）SQL构造器
 */
public class RepoInterestSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(RepoInterestTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(RepoInterestColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle table is resolved as the log table of the main table.
		return dbNameResolver.getLogTableName(RepoInterestTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(RepoInterestTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_SV_REPO_INTEREST A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Each trade's rows are grouped by portfolio and listed in accrual date order.
		buf.append(" ORDER BY A.C_PORT_CODE, A.C_TRADE_ID, A.D_TRADE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_SV_REPO_INTEREST A ");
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
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// ARRAY_C_PORT_CODE binds one array and matches any portfolio code in it, so
				// several portfolios need only one placeholder.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_TRADE_ID")) {
				buf.append(" A.C_TRADE_ID = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				// D_BEGIN and D_END filter the accrual date inclusively and take text in
				// yyyy-MM-dd form. The fixed statements below bind Date values instead.
				buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 删除回购成交在计提日的利息：依次绑定成交标识、计提日期
	 */
	public String getDeleteSql() {
		return " DELETE FROM T_D_SV_REPO_INTEREST WHERE C_TRADE_ID = ? AND D_TRADE = ? ";
	}

	/**
	 * 删除回购成交自计提日起（含）的利息：依次绑定成交标识、计提日期
	 */
	public String getDeleteAllSql() {
		// Because the match is >=, calling this with a trade's first accrual date removes all of
		// its accruals.
		return " DELETE FROM T_D_SV_REPO_INTEREST WHERE C_TRADE_ID = ? AND D_TRADE >= ? ";
	}

	/**
	 * 回购成交在期间内已计提的天数：依次绑定组合代码、成交标识、开始日期、结束日期
	 */
	public String getDailyInterestCountSql() {
		// DISTINCT D_TRADE counts days, not rows, and only rows with check state 1 are counted.
		// For example, two checked rows on one day plus one on the next day give 2.
		return " SELECT COUNT(DISTINCT D_TRADE) AS CNT FROM T_D_SV_REPO_INTEREST WHERE C_PORT_CODE = ? AND C_TRADE_ID = ? AND D_TRADE >= ? AND D_TRADE <= ? AND N_CHECK_STATE = 1 ";
	}
}
