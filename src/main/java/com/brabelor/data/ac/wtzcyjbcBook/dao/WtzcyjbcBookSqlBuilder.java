/*
 * Builds the ledger query: a subquery named a gathers the stored ledger rows for one port and date
 * together with fund trades settled inside that ledger's date span, and a second branch appends
 * one total row per port code.
 */
package com.brabelor.data.ac.wtzcyjbcBook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 委托资产业绩报酬台账表SQL构建类
 */
public class WtzcyjbcBookSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver resolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver resolver,
			String propertyName) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver resolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> containPropertyNames)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> containPropertyNames)
			throws Exception {
		return null;
	}
	
	//台账明细及合计行查询，共12个参数（组合代码、日期）
	public String getYjbcBooksSql(){
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" with a as ( ");
		buf.append(" SELECT C_PORT_CODE,D_YZKSR,C_BUSI_TYPE,N_MONEY_XJ,to_char(N_YJBJJZ*100, '9990.999') N_YJBJJZ,to_char(N_YZTS, '9990.999') N_YZTS,N_YQWTZCJZ ");
		buf.append(" FROM T_D_WTZC_TZB ");
		buf.append("  WHERE C_PORT_CODE = ? AND D_DATE = ? ");
		buf.append(" UNION ALL ");
		buf.append(" SELECT ZJ.C_PORT_CODE,ZJ.D_SETT_DUE AS D_YZKSR,DV.C_DV_NAME AS C_BUSI_TYPE, ZJ.N_TD_MONEY AS N_MONEY_XJ,to_char(ZJ.N_YJBJRATE, '9990.999') AS N_YJBJJZ, ");
		// Elapsed days run from each trade's settlement date to the latest ledger end date for the
		// same port and date.
		buf.append(" to_char(((SELECT MAX(D_YZJSR) FROM T_D_WTZC_TZB WHERE C_PORT_CODE = ? AND D_DATE = ?)  - ZJ.D_SETT_DUE), '9990.999') AS N_YZTS, ");
		// Expected net value scales the trade amount by the rate over the elapsed days, divided by
		// 100 and by the largest N_SJNTS for the date; for 1000 at rate 3 over 73 days with 365 it
		// gives 1000 × (1 + 3 × 73 / 100 / 365) = 1006.
		buf.append(" ZJ.N_TD_MONEY * (1 + ZJ.N_YJBJRATE * ((SELECT MAX(D_YZJSR) FROM T_D_WTZC_TZB WHERE C_PORT_CODE = ? AND D_DATE = ?) -ZJ.D_SETT_DUE) / 100 / (SELECT MAX(N_SJNTS) FROM T_D_WTZC_TZB WHERE D_DATE=?)) AS N_YQWTZCJZ ");
		buf.append(" FROM T_D_AC_TRADE_ZJZJ ZJ ");
		buf.append(" LEFT JOIN T_S_DV_VOC DV ");
		buf.append(" ON ZJ.C_TD_TYPE = DV.C_DV_CODE ");
		// Trades are kept only when their settlement date lies between the earliest start and
		// latest end date in the ledger for that port and date.
		buf.append(" WHERE ZJ.D_SETT_DUE >= (SELECT MIN(D_YZKSR) ");
		buf.append(" FROM T_D_WTZC_TZB ");
		buf.append(" WHERE C_PORT_CODE = ? AND D_DATE = ?) ");
		buf.append(" AND ZJ.D_SETT_DUE <= (SELECT MAX(D_YZJSR) ");
		buf.append("  FROM T_D_WTZC_TZB ");
		buf.append("  WHERE C_PORT_CODE = ?  AND D_DATE = ?) ");
		buf.append("  AND ZJ.C_PORT_CODE = ? ORDER BY D_YZKSR ");
		buf.append("  ) ");
		buf.append("  SELECT C_PORT_CODE,D_YZKSR,C_BUSI_TYPE,N_MONEY_XJ, ");
		buf.append("  N_YJBJJZ,N_YZTS,N_YQWTZCJZ FROM A ");
		buf.append("  UNION ALL ");
		// In the total, rows whose type is 分红提取 or 资金提取 are subtracted and all others added; with
		// no rows in a, grouping yields no total row.
		buf.append("  SELECT '合计',NULL,NULL,SUM(DECODE(C_BUSI_TYPE,'分红提取',-1 * N_MONEY_XJ,'资金提取',-1 * N_MONEY_XJ,N_MONEY_XJ)), ");
		buf.append("  NULL,NULL,SUM(DECODE(C_BUSI_TYPE,'分红提取', -1 * N_YQWTZCJZ,'资金提取',-1 * N_YQWTZCJZ, N_YQWTZCJZ)) FROM A ");
		buf.append("  GROUP BY C_PORT_CODE ");
		sql = buf.toString();
		return sql;
	}
}
