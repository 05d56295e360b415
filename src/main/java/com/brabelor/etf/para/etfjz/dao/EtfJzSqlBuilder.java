/*
 * Builds the list and count queries on T_P_AA_ETF_SETT, always filtered by a port-code array, plus
 * two fixed lookups on T_P_AA_ETF that test a port's ETF type. Both query methods read the
 * condition keys the same way, so their placeholders line up: the port array first, then one date
 * per D_BEGIN or D_END key, in list order.
 */
package com.brabelor.etf.para.etfjz.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfJzSqlBuilder implements SQLBuilder {

	public EtfJzSqlBuilder() {
	}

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
		return dbNameResolver.getTableName(EtfJzTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		return dbNameResolver.getColumnName(EtfJzColumnName
				.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(EtfJzTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// Unlike the table name, this resolves the log sequence name for the main table through
		// the resolver.
		return dbNameResolver.getLogSequenceName(EtfJzTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> list) throws Exception {
		StringBuffer buf = new StringBuffer();
		boolean isAudit = false;
		// The port-code list is always the first parameter, bound as a collection through
		// TABLE(?), even when the key list is empty.
		buf.append(" SELECT * FROM T_P_AA_ETF_SETT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		for (String key : list) {
			// Keys are compared exactly, case included; unknown keys are ignored and add no
			// placeholder.
			if ("D_BEGIN".equals(key)) {
				buf.append(" AND D_BEGIN >= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("D_END".equals(key)) {
				// Both D_BEGIN and D_END bound the D_BEGIN column, giving an inclusive range on
				// it.
				buf.append(" AND D_BEGIN <= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("SearchAudit".equals(key)) {
				buf.append(" AND N_CHECK_STATE = 1 ");
				isAudit = true;
			} else if ("SearchUnAudit".equals(key)) {
				buf.append(" AND N_CHECK_STATE = 0 ");
				isAudit = true;
			} else if ("SearchAll".equals(key)) {
				// SearchAll adds no clause but sets the flag, so neither audit state is filtered.
				isAudit = true;
			}
		}

		// Example: keys [D_BEGIN] leave isAudit false, so N_CHECK_STATE = 1 is appended after the
		// date bound; [SearchUnAudit] gives only N_CHECK_STATE = 0.
		if (!isAudit) {//如果没有审核状态查询条件,默认查询已审核数据
			buf.append(" AND N_CHECK_STATE = 1 ");
		}

		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> list) throws Exception {
		StringBuffer buf = new StringBuffer();
		boolean isAudit = false;
		// Counts C_IDEN under the same filter as the list query, so it takes the same parameters.
		buf.append(" SELECT COUNT(C_IDEN) FROM T_P_AA_ETF_SETT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		for (String key : list) {
			if ("D_BEGIN".equals(key)) {
				buf.append(" AND D_BEGIN >= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("D_END".equals(key)) {
				buf.append(" AND D_BEGIN <= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("SearchAudit".equals(key)) {
				buf.append(" AND N_CHECK_STATE = 1 ");
				isAudit = true;
			} else if ("SearchUnAudit".equals(key)) {
				buf.append(" AND N_CHECK_STATE = 0 ");
				isAudit = true;
			} else if ("SearchAll".equals(key)) {
				isAudit = true;
			}
		}

		if (!isAudit) {//如果没有审核状态查询条件,默认查询已审核数据
			buf.append(" AND N_CHECK_STATE = 1 ");
		}

		return buf.toString();
	}

	/**
	 * 是否为黄金ETF（ETF_5）的组合，参数：组合代码
	 */
	public String isHJLXSql() {
		// Takes one parameter, the port code; a returned row means the port is an audited ETF_5.
		return " SELECT C_PORT_CODE FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND C_ETF_TYPE = 'ETF_5' AND N_CHECK_STATE = 1 ";
	}

	/**
	 * 是否为港股通（ETF_4且市场为HKCG）的组合，参数：组合代码
	 */
	public String isGGTSql() {
		// Same shape, but it needs both type ETF_4 and market HKCG, and only audited rows count.
		return " SELECT C_PORT_CODE FROM T_P_AA_ETF WHERE C_PORT_CODE = ? AND C_ETF_TYPE = 'ETF_4' AND C_MKT_CODE = 'HKCG' AND N_CHECK_STATE = 1 ";
	}
}
