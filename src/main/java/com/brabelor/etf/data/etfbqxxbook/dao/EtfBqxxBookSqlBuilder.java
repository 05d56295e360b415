/*
 * Supplies the one real query for the ETF stock-supplement information table. Every SQLBuilder
 * method shown returns null, and only getDataListByCondition builds SQL. That SQL has two
 * subqueries over T_R_FR_ETF_REM joined to T_R_FR_ETF_MAIN. The first sums subscription (N_WAY 1)
 * and redemption (N_WAY -1) amounts per security and date. The second sums the same amounts per
 * security over the whole date window. The portfolio row is then joined on to supply C_ASS_CODE.
 */
package com.brabelor.etf.data.etfbqxxbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * etf补券信息表
 *
 */
public class EtfBqxxBookSqlBuilder implements SQLBuilder{

	/**
	 * All the generic SQLBuilder methods return null, so this builder cannot drive the inherited
	 * insert, update, delete or select operations.
	 */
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
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String pro) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> condition) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> condition) throws Exception {
		return null;
	}

	/** 
	 * ETF补券信息表数据查询sql
	 * @param showRange --明细显示范围
	 * @throws Exception
	 */
	public String getDataListByCondition(String showRange) throws Exception {
		// The SQL has nine positional placeholders, which EtfBqxxBookDao binds in the order in
		// which they appear here.
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			buf.append(" SELECT a.D_REM, b.C_ASS_CODE, a.C_SEC_CODE, a.N_SG_AMOUNT, a.N_SH_AMOUNT, c.N_SG_AMOUNT_TOTAL, c.N_SH_AMOUNT_TOTAL ");
			buf.append(" FROM (SELECT m.C_SEC_CODE, ");
			// DECODE routes each remaining amount to the subscription column when N_WAY is 1 and
			// to the redemption column when it is -1. Any other N_WAY adds 0 to both columns.
			buf.append(" SUM(DECODE(m.N_WAY, 1, rem.N_REM_AMOUNT, 0)) AS N_SG_AMOUNT, ");
			buf.append(" SUM(DECODE(m.N_WAY, -1, rem.N_REM_AMOUNT, 0)) AS N_SH_AMOUNT, rem.D_REM ");
			buf.append(" FROM T_R_FR_ETF_REM rem JOIN T_R_FR_ETF_MAIN m ON m.C_PORT_CODE = ? AND rem.C_RELA_NUM = m.C_RELA_NUM ");
			buf.append(" WHERE rem.D_REM BETWEEN ");
			// The window runs from the date that getDay_HDay returns, given the portfolio's
			// holiday calendar code, the search date, -20 and 'W', up to the search date itself.
			buf.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday ");
			buf.append(" JOIN T_P_AB_PORT port ON port.C_PORT_CODE = ? AND hday.C_HDAY_CODE = port.C_HDAY_CODE), ?, -20, 'W') AND ? ");
			// This filter is added only for these two range values; any other value, including
			// null, leaves zero balances in the per-date rows. It affects subquery a only, and
			// zero rows add nothing to the sums in subquery c anyway.
			if ("ETFYBGP_XSYYE".equals(showRange) || "ETFYBGP_NBPWC".equals(showRange)) {
				buf.append(" AND rem.N_REM_AMOUNT <> 0 ");
			}
			buf.append(" GROUP BY m.C_SEC_CODE, rem.D_REM) a ");
			// The totals repeat the same window but group by security alone, so every date row for
			// a security shows the same window totals.
			buf.append(" left join (SELECT m.C_SEC_CODE, ");
			buf.append(" SUM(DECODE(m.N_WAY, 1, rem.N_REM_AMOUNT, 0)) AS N_SG_AMOUNT_TOTAL, ");
			buf.append(" SUM(DECODE(m.N_WAY, -1, rem.N_REM_AMOUNT, 0)) AS N_SH_AMOUNT_TOTAL ");
			buf.append(" FROM T_R_FR_ETF_REM rem ");
			buf.append(" JOIN T_R_FR_ETF_MAIN m ON m.C_PORT_CODE = ? ");
			buf.append(" AND rem.C_RELA_NUM = m.C_RELA_NUM ");
			buf.append(" WHERE rem.D_REM BETWEEN ");
			buf.append(" getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday ");
			buf.append(" JOIN T_P_AB_PORT port ON port.C_PORT_CODE = ? ");
			buf.append(" AND hday.C_HDAY_CODE = port.C_HDAY_CODE), ?, -20, 'W') AND ? ");
			buf.append(" GROUP BY m.C_SEC_CODE) c ");
			buf.append(" on a.C_SEC_CODE = c.C_SEC_CODE ");
			// This join does not depend on any column of a, so every row receives C_ASS_CODE from
			// the checked portfolio row. The LEFT JOIN leaves C_ASS_CODE null when no checked row
			// exists.
			buf.append(" LEFT JOIN t_p_Ab_Port b ");
			buf.append(" ON b.N_CHECK_STATE = 1 ");
			buf.append(" AND b.C_port_CODE = ? ");
			buf.append(" ORDER BY a.D_REM, a.C_SEC_CODE ");
			sql = buf.toString();
		} catch (Exception ex) {
			throw new Exception ("获取ETF补券信息表数据查询sql失败：" + ex.getMessage(), ex);
		} finally {
			// The SQL text has already been copied to sql by this point, so clearing the buffer
			// does not change the returned value.
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}
	
}
