/*
 * Resolves the table, recycle table, log sequence and column names for the T_P_AA_ETF_STD_RELA
 * parameters through a DBNameResolver, and builds the filtered list and count queries for that
 * table. Both query methods read the same condition keys in the same way, so a count always
 * matches its list for the same keys and bound values. Callers bind the port-code set first, then
 * one date string per D_BEGIN or D_END key, in list order.
 */
package com.brabelor.etf.para.etfstdrela.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfStdRelaSqlBuilder implements SQLBuilder {

	public EtfStdRelaSqlBuilder() {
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
		return dbNameResolver.getTableName(EtfStdRelaTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// The name must match a constant of EtfStdRelaColumnName exactly; valueOf throws
		// IllegalArgumentException for any other name, e.g. c_port_code.
		return dbNameResolver.getColumnName(EtfStdRelaColumnName
				.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(EtfStdRelaTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(EtfStdRelaTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> list) throws Exception {
		StringBuffer buf = new StringBuffer();
		boolean isAudit = false;
		// The first placeholder takes the port-code set; date placeholders follow in the order
		// their keys appear in the list. A null list fails in the loop with NullPointerException.
		buf.append(" SELECT * FROM T_P_AA_ETF_STD_RELA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		for (String key : list) {
			if ("D_BEGIN".equals(key)) {
				buf.append(" AND D_BEGIN >= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("D_END".equals(key)) {
				// D_END bounds the same D_BEGIN column from above, so the list [D_BEGIN, D_END]
				// keeps rows whose begin date lies between the two bound dates, inclusive.
				buf.append(" AND D_BEGIN <= TO_DATE(? ,'yyyy-MM-dd')  ");
			} else if ("SearchAudit".equals(key)) {
				// SearchAudit and SearchUnAudit filter by check state, and SearchAll adds no
				// filter; all three turn the default off. Giving both SearchAudit and
				// SearchUnAudit appends both conditions, which no row can meet. Unknown keys are
				// skipped, and a repeated key appends its condition again.
				buf.append(" AND N_CHECK_STATE = 1 ");
				isAudit = true;
			} else if ("SearchUnAudit".equals(key)) {
				buf.append(" AND N_CHECK_STATE = 0 ");
				isAudit = true;
			} else if ("SearchAll".equals(key)) {
				isAudit = true;
			}
		}

		// With no audit key, e.g. an empty list, only rows with check state 1 are returned.
		if (!isAudit) {//如果没有审核状态查询条件,默认查询已审核数据
			buf.append(" AND N_CHECK_STATE = 1 ");
		}

		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> list) throws Exception {
		StringBuffer buf = new StringBuffer();
		boolean isAudit = false;
		buf.append(" SELECT COUNT(C_IDEN) FROM T_P_AA_ETF_STD_RELA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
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
}
