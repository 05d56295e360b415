/*
 * Builds Oracle-style SQL strings for a per-portfolio cash report: a lookup of report item rows, a
 * balance query, two queries that total trade and transfer amounts, and an insert into
 * T_P_AB_CASH_Position. Each of the three aggregate queries first narrows a PORTS set to checked
 * portfolios whose build-to-close range covers the report date. It then tags every amount with a
 * C_REPORT_ITEM code and sums by portfolio and item, so each result row is one portfolio's total
 * for one report item. The methods share no state and each builds its own buffer. Callers bind the
 * ? placeholders positionally, in the order they appear in the text.
 */
package com.brabelor.data.ac.fundreport.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Holds no fields, so one instance can be reused across calls and threads; every SQL method
 * rebuilds its text from scratch.
 */
public class FundReportSqlBuilder implements SQLBuilder{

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
	public String getColumnNameByProperty(DBNameResolver dbNameRes, String propertyName)
	{
		// Converts the property name with FundReportColumnName.valueOf and lets the resolver
		// supply the database column name for that constant, so the property name must exactly
		// match one of that type's constants.
		return dbNameRes.getColumnName(FundReportColumnName.valueOf(propertyName));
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
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}
	
	/**
	 * Returns the item rows for one sum type, sorted by N_ORDER ascending. The single placeholder
	 * binds C_DV_SUM_TYPE.
	 */
	public String getQueryTcItemSql() throws Exception {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" select C_CASH_ITEM_CODE, C_CASH_ITEM_NAME, C_CASH_ITEM_P, C_DV_DATE_TYPE, N_ORDER, N_WAY,");
		buf.append(" C_DV_SUM_TYPE, C_IDEN from T_P_AB_CASH_ITEM where c_dv_sum_type = ? order by n_order asc ");
	
		sql  = buf.toString(); 
		// toString has already produced the returned String, so clearing the buffer afterwards
		// leaves the SQL intact.
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * Binds 16 placeholders in this order: portfolio code and report date for PORTS, five dates
	 * for T2, five for T3, year-month and stock date for STO, then the start and end dates for
	 * ACT. Dates are passed as 'yyyy-MM-dd' text because every date placeholder is wrapped in
	 * TO_DATE. The account list is written into the text instead of being bound.
	 */
	public String getQueryBalSql(String accounts) throws Exception {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		// Single quotes in accounts are doubled before the list goes to SqlUtil.getInParams. A
		// null or empty accounts value gives an empty fragment.
		String inSql = StringUtil.IsNullOrEmpty(accounts) ? "" : SqlUtil.getInParams(accounts.replace("'", "''"));
		
		buf.append(" WITH ");
		buf.append(" PORTS AS ");
		buf.append(" ( ");
		// Unlike the trade queries below, PORTS here matches exactly one portfolio code, so the
		// result holds at most that portfolio's rows.
		buf.append(" SELECT * FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND TO_DATE(?, 'yyyy-MM-dd') BETWEEN D_BUILD AND D_CLOSE and N_CHECK_STATE = 1");
		buf.append(" ), ");
		buf.append(" T1 AS ");
		// T1 picks detail subjects (N_DETAIL=1) of type ACC_SAV with dai code HBZJ from plans
		// linked to the PORTS portfolio. Every row carries the constant item CK_TGH_HQ, and STO
		// and ACT copy that tag onto their amounts.
		buf.append(" (SELECT C_KM_CODE,C_DV_KM_Cls,C_DC_CODE,C_Dai_Code,'CK_TGH_HQ' AS C_REPORT_ITEM FROM T_F_SC_KM KM ");
		buf.append(" JOIN T_E_EXEC_PLAN_RELA REAL ON KM.C_PLAN_CODE = REAL.C_PLAN_CODE ");
		buf.append(" WHERE c_dai_code='HBZJ' AND C_DV_ACC_TYPE='ACC_SAV' AND N_DETAIL=1 ");
		// The NOT IN filter is added only when the fragment is non-empty, so an empty accounts
		// value excludes no accounts.
		if(!StringUtil.IsNullOrEmpty(inSql)){
			// The fragment sits between a leading and a trailing single quote, so the text from
			// getInParams must fit inside that quoted list.
			buf.append("AND C_CA_CODE NOT IN ('"+inSql+"')");
		}
		buf.append(" AND REAL.C_PORT_CODE IN (SELECT C_PORT_CODE FROM PORTS) ), ");
		buf.append(" T2 AS( ");
		// T2 nets the QSK_SH settlement amount: sell-side rows add N_SETT_MONEY_DUE, buy-side rows
		// subtract it, and the inner groups are summed again per portfolio.
		buf.append(" select sum(N_PM_BAL) AS N_PM_BAL,C_PORT_CODE,'QSK_SH' as C_REPORT_ITEM from  ");
		buf.append(" (select sum(N_SETT_MONEY_DUE) as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_TD_TYPE in('GPJY','ZQJY','JJJY','HGJY') and C_MKT_CODE='XSHG' ");
		buf.append(" and C_DT_CODE in('GPJY_SELL','ZQJY_SELL','JJJY_SELL','HGJY_ZHG' ,'HGJY_NHG') and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') ");
		// Both HGJY_ZHG and HGJY_NHG appear in the sell list and in the buy list, and these
		// exclusions decide which branch keeps each repo row. For example, an HGJY_NHG row with
		// sub type HGJY_SQ is dropped here but kept in the buy branch, so a due amount of 1000
		// contributes -1000.
		buf.append(" and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1  and C_IDEN NOT IN ( ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and N_CHECK_STATE = 1");
		buf.append(" union ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and N_CHECK_STATE = 1) group by C_PORT_CODE ");
		buf.append(" union all ");
		
		// The buy branch multiplies by -1 and uses the mirrored exclusion pairs (NHG with DQ, ZHG
		// with SQ), so each repo row is counted in one branch only.
		buf.append(" select sum(N_SETT_MONEY_DUE)*-1 as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_TD_TYPE in('GPJY','ZQJY','JJJY','HGJY') and C_MKT_CODE='XSHG' ");
		buf.append(" and C_DT_CODE in('GPJY_BUY','ZQJY_BUY','JJJY_BUY','HGJY_ZHG' ,'HGJY_NHG') and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') ");
		buf.append(" and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1");
		buf.append(" and C_IDEN NOT IN ( "); 
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and N_CHECK_STATE = 1");
		buf.append(" union "); 
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and N_CHECK_STATE = 1) group by C_PORT_CODE ");
	
		buf.append(" union all ");

		// The HKCG stock sells and buys follow the same plus and minus rule with no repo handling,
		// matched on the settlement due date.
		buf.append(" select sum(N_SETT_MONEY_DUE) as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_MKT_CODE='HKCG' and C_TD_TYPE = 'GPJY'  ");
		buf.append(" and C_DT_CODE ='GPJY_SELL'and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE ");
		buf.append(" union all ");

		buf.append(" select sum(N_SETT_MONEY_DUE)*-1 as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_MKT_CODE='HKCG' and C_TD_TYPE = 'GPJY'  ");
		buf.append(" and C_DT_CODE ='GPJY_BUY'and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE ");
		buf.append(" union all ");

		// Settlement fee rows for HKCG with fee code QSK_ZQF are subtracted as N_MONEY_COP. They
		// are matched on the trade date rather than D_SETT_DUE, and rows with zero N_MONEY_PAY are
		// left out.
		buf.append(" select -1*sum(N_MONEY_COP) as N_PM_BAL, C_PORT_CODE from T_D_AC_TRADE_SETT where C_IE_CODE ='QSKX' and C_MKT_CODE='HKCG' and C_FEE_CODE ='QSK_ZQF' ");
		buf.append(" and N_MONEY_PAY <> 0 ");
		buf.append(" and D_TRADE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE ");

		// Collapses the per-branch subtotals into one QSK_SH amount per portfolio. A portfolio
		// with no matching rows in any branch produces no T2 row at all, not a zero row.
		buf.append(" )group by C_PORT_CODE), ");

		buf.append(" T3 AS( ");
		// T3 repeats T2's logic for market XSHE, HKCS and fee code QSK_ZQF_SZ, tagged QSK_SZ, and
		// needs its own five date binds in the same order.
		buf.append(" select sum(N_PM_BAL) AS N_PM_BAL,C_PORT_CODE,'QSK_SZ' as C_REPORT_ITEM from ( ");
		buf.append(" select sum(N_SETT_MONEY_DUE) as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_TD_TYPE in('GPJY','ZQJY','JJJY','HGJY') and C_MKT_CODE='XSHE'  ");
		buf.append(" and C_DT_CODE in('GPJY_SELL','ZQJY_SELL','JJJY_SELL','HGJY_ZHG' ,'HGJY_NHG') and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') ");
		buf.append(" and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 ");
		buf.append(" and C_IDEN NOT IN ( ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and N_CHECK_STATE = 1");
		buf.append(" union ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and N_CHECK_STATE = 1 ) group by C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select sum(N_SETT_MONEY_DUE)*-1 as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_TD_TYPE in('GPJY','ZQJY','JJJY','HGJY') and C_MKT_CODE='XSHE' ");
		buf.append(" and C_DT_CODE in('GPJY_BUY','ZQJY_BUY','JJJY_BUY','HGJY_ZHG' ,'HGJY_NHG') and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') ");
		buf.append(" and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1");
		buf.append(" and C_IDEN NOT IN ( ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and N_CHECK_STATE = 1 ");
		buf.append(" union ");
		buf.append(" select C_IDEN from T_D_AC_TRADE_IVT where C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and N_CHECK_STATE = 1 ) group by C_PORT_CODE ");

		buf.append(" union all ");

		buf.append(" select sum(N_SETT_MONEY_DUE) as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_MKT_CODE='HKCS' and C_TD_TYPE = 'GPJY' ");
		buf.append(" and C_DT_CODE ='GPJY_SELL'and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE ");
		buf.append(" union all ");

		buf.append(" select sum(N_SETT_MONEY_DUE)*-1 as N_PM_BAL,C_PORT_CODE from T_D_AC_TRADE_IVT where C_MKT_CODE='HKCS' and C_TD_TYPE = 'GPJY' ");
		buf.append(" and C_DT_CODE ='GPJY_BUY'and D_SETT_DUE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE");
		buf.append(" union all ");

		buf.append(" select -1*sum(N_MONEY_COP) as N_PM_BAL, C_PORT_CODE from T_D_AC_TRADE_SETT where C_IE_CODE ='QSKX' and C_MKT_CODE='HKCS' and C_FEE_CODE ='QSK_ZQF_SZ' ");
		buf.append(" and N_MONEY_PAY <> 0 ");
		buf.append(" and D_TRADE = TO_DATE(?, 'yyyy-MM-dd') and C_PORT_CODE in(SELECT C_PORT_CODE FROM PORTS) and N_CHECK_STATE = 1 group by C_PORT_CODE ");

		buf.append(" )group by C_PORT_CODE), ");

		// KM simply re-exposes T1; STO and ACT join against it under this name.
		buf.append(" KM AS ");
		buf.append(" (SELECT * FROM T1 ), ");
		buf.append(" STO AS ");
		// STO takes N_Port_Money from the stock table for the PORTS portfolio. A row is kept only
		// when its subject code, class and DC code match a KM row and its dai code and class match
		// T_S_Dai_Item, and it is filtered by year-month and stock date. Rows whose C_KM_CODE is
		// blank after a left trim are skipped.
		buf.append(" (select a.N_Port_Money AS N_PM_BAL,a.c_port_code,b.C_REPORT_ITEM FROM (select * from T_D_Ai_Stock where c_port_code in (select c_port_code from PORTS)) A ");
		buf.append(" JOIN KM b ON A .C_KM_CODE_T = b.C_KM_CODE ");
		buf.append(" AND A.C_DV_KM_Cls = b.C_DV_KM_Cls AND A.C_DC_CODE = b.C_DC_CODE ");
		buf.append(" JOIN ( SELECT C_DAI_CODE, N_FUND_WAY AS N_WAY, C_DV_KM_Cls FROM T_S_Dai_Item ) c ");
		buf.append(" ON A.C_Dai_Code = c.c_Dai_Code AND A.C_DV_KM_Cls = c.C_DV_KM_Cls  ");
		buf.append(" WHERE LENGTH (LTRIM(A.C_KM_CODE)) > 0 AND C_Year_Month = ? ");
		buf.append("  AND A.D_Stock = TO_DATE (?, 'yyyy-MM-dd') ");
		// For portfolio 000011 only, rows under the two listed subject codes are dropped unless
		// their C_KM_CODE is exactly 1002.01.01.03.013. ACT applies the same rule.
		buf.append("  AND NOT (A.c_km_code_t in ('1002.01.01.03.<CA>','1002.01.01.05.<CA>') and A.c_port_code ='000011' and a.c_km_code<>'1002.01.01.03.013')), ");
		buf.append(" ACT AS ");
		// ACT signs each checked row's N_Port_Money by multiplying it by that row's own N_Way.
		buf.append(" (select  A.N_Way * A.N_Port_Money AS N_PM_BAL,  ");
		buf.append(" a.c_port_code,b.C_REPORT_ITEM FROM (select * from T_D_AI_ACT_VAL where c_port_code in (select c_port_code from PORTS)) A JOIN KM b ");
		buf.append(" ON A.C_KM_CODE_T = b.C_KM_CODE AND A.C_DV_KM_Cls = b.C_DV_KM_Cls AND A.C_DC_CODE = b.C_DC_CODE ");
		buf.append(" JOIN ( SELECT C_DAI_CODE, C_DV_KM_Cls, N_FUND_WAY AS N_WAY FROM T_S_Dai_Item ) c  ");
		buf.append(" ON A.C_Dai_Code = c.c_Dai_Code AND A.C_DV_KM_Cls = c.C_DV_KM_Cls ");
		buf.append(" WHERE A.N_CHECK_STATE = 1 AND LENGTH (LTRIM(A.C_KM_CODE)) > 0 ");
		// The check date range includes both ends, so binding the same date twice selects a single
		// day.
		buf.append(" AND (A.D_Chk_Acc BETWEEN TO_DATE (?, 'yyyy-MM-dd') AND TO_DATE (?, 'yyyy-MM-dd')) ");
		buf.append(" AND NOT (A.c_km_code_t in ('1002.01.01.03.<CA>','1002.01.01.05.<CA>') and A.c_port_code ='000011' and a.c_km_code<>'1002.01.01.03.013')) ");
		// UNION ALL pairs columns by position, and all four sources list amount, portfolio, item
		// in that order. Any new source must keep that order. The output columns are N_TD_MONEY,
		// C_Port_Code, C_REPORT_ITEM.
		buf.append(" select sum(N_PM_BAL) as N_TD_MONEY,C_Port_Code,C_REPORT_ITEM  ");
		buf.append(" from (select * from STO union all select * from ACT union all select * from T2 union all select * from T3)  ");
		buf.append(" group by C_Port_Code,C_REPORT_ITEM");
		
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	

	/**
	 * Binds 16 placeholders in this order: the portfolio-code collection and report date for
	 * PORTS, four for ZQ_YF_T1, one for ZHG_YF_T1, two for NHG_YF_T1, four for ZQ_YS_T1, two for
	 * ZHG_YS_T1 and one for NHG_YS_T1. No TO_DATE wraps them, so the date values are compared
	 * exactly as bound.
	 */
	public String getBaseTradeInfoSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" with ");
		buf.append(" PORTS AS ");
		buf.append(" ( ");
        // TABLE(?) unnests a bound collection, so one execution can cover several portfolio codes.
        buf.append(" SELECT * FROM T_P_AB_PORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))  AND ? BETWEEN D_BUILD AND D_CLOSE	and N_CHECK_STATE = 1 ");
        buf.append(" ), ");
        buf.append(" ZQ_YF_T1 AS ");
        // ZQ_YF_T1 takes checked ZQJY_BUY or ZQJY_FX rows on ZQ-prefixed security types and
        // negates their due amount. For example, a due amount of 5000 becomes -5000.
        buf.append(" (select -1*N_SETT_MONEY_DUE AS N_TD_MONEY,'ZQ_YF_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT  ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where c_dt_code in('ZQJY_BUY','ZQJY_FX')  and c_sec_var_code like 'ZQ%' ");
        buf.append(" AND ( ");
        // A row qualifies when its (trade date, settle due date) pair equals either of the two
        // bound pairs. The CASE takes d_wbcjrq for XCFE rows, falling back to d_trade when it is
        // null.
        buf.append(" (case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ? ) ");
        buf.append(" OR  ");
        buf.append(" (case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ?) ");
        buf.append(" ) ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        // The EXISTS requires the security's base record to be on the row's own market and that
        // market to be XCFE. Every row that survives is therefore an XCFE row, and the CASE always
        // takes its first branch.
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')), ");
        
        buf.append(" ZHG_YF_T1 AS ");
        // ZHG_YF_T1 negates income plus trade money for HGJY_ZHG rows of sub type HGJY_SQ, matched
        // on D_SETT_FIRST. For example, income 50 and money 10000 give -10050.
        buf.append(" ( select -1*(N_INCOME+N_TD_MONEY) AS N_TD_MONEY,'ZHG_YF_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ' AND D_SETT_FIRST = ? ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')), ");
        
        buf.append(" NHG_YF_T1 AS ");
        // NHG_YF_T1 negates only N_TD_MONEY for HGJY_NHG rows of sub type HGJY_SQ, matched on a
        // single trade date and settle due date pair.
        buf.append(" (select -1*N_TD_MONEY AS N_TD_MONEY,'NHG_YF_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' ");
        buf.append(" AND case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ? ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')), ");
        
        buf.append(" ZQ_YS_T1 AS ");
        // ZQ_YS_T1 mirrors ZQ_YF_T1 for ZQJY_SELL rows and keeps the due amount positive.
        buf.append(" (select N_SETT_MONEY_DUE AS N_TD_MONEY,'ZQ_YS_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT  ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where c_dt_code in ('ZQJY_SELL') and c_sec_var_code like 'ZQ%' ");
        buf.append(" AND ( ");
        buf.append(" (case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ? ) ");
        buf.append(" OR  ");
        buf.append(" (case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ? ) ");
        buf.append(" ) ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')),  ");
        
        buf.append(" ZHG_YS_T1 AS ");
        // ZHG_YS_T1 takes positive N_TD_MONEY for the same HGJY_ZHG/HGJY_SQ rows as ZHG_YF_T1, but
        // matches them on a trade and settle date pair instead of D_SETT_FIRST.
        buf.append(" (select N_TD_MONEY AS N_TD_MONEY,'ZHG_YS_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ'  ");
        buf.append(" AND case when c_mkt_code = 'XCFE' then nvl(d_wbcjrq,d_trade) else d_trade end = ? AND D_SETT_DUE = ? ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')), ");
        
        buf.append(" NHG_YS_T1 AS ");
        // NHG_YS_T1 adds income plus trade money for HGJY_NHG/HGJY_SQ rows matched on
        // D_SETT_FIRST, the positive counterpart of ZHG_YF_T1's formula.
        buf.append(" ( select (N_INCOME+N_TD_MONEY) AS N_TD_MONEY,'NHG_YS_T1' AS C_REPORT_ITEM,IVT.C_PORT_CODE from T_D_AC_TRADE_IVT IVT ");
        buf.append(" JOIN PORTS B ON IVT.C_PORT_CODE=B.C_PORT_CODE ");
        buf.append(" where C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' AND D_SETT_FIRST = ? ");
        buf.append(" AND IVT.N_CHECK_STATE = 1 ");
        buf.append(" AND EXISTS  ");
        buf.append(" (SELECT 1 FROM t_p_sv_sec_base BASE WHERE BASE.C_SEC_CODE=IVT.C_SEC_CODE AND BASE.C_MKT_CODE=IVT.C_MKT_CODE AND BASE.C_MKT_CODE='XCFE')) ");
        // All six sources list amount, item, portfolio in the same position order. The output
        // order here is portfolio, item, amount, which differs from getQueryBalSql.
        buf.append(" select C_Port_Code,C_REPORT_ITEM,sum(N_TD_MONEY) as N_TD_MONEY from (  ");
        buf.append(" select * from ZQ_YF_T1 union all select * from ZHG_YF_T1 union all select * from NHG_YF_T1  ");
        buf.append(" union all select * from ZQ_YS_T1 union all select * from ZHG_YS_T1 union all select * from NHG_YS_T1  ");
        buf.append(" ) group by C_Port_Code,C_REPORT_ITEM");
        
        sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * Binds 18 placeholders in this order: the portfolio-code collection and report date for
	 * PORTS, two trade dates for each of the six transfer CTEs, then confirm date, stat date,
	 * confirm date, stat date for YFSH.
	 */
	public String getBaseTradeAdjustInfoSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" WITH ");
		buf.append(" PORTS AS ");
		buf.append(" (SELECT * FROM T_P_AB_PORT WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ? BETWEEN D_BUILD AND D_CLOSE and N_CHECK_STATE = 1 ), ");
		buf.append(" BFJ_TZ_SH AS  ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY) AS N_TD_MONEY,'BFJ_TZ_SH' AS C_REPORT_ITEM from ( ");
		// Outgoing side: ZJHH_HB cash rows whose settlement account has type ACC_LOW_EX_RES_CG add
		// their N_TD_MONEY negated.
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CG') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		// Incoming side: rows whose incoming settlement account has the same type add
		// N_TD_MONEY_I. For example, 300 out of and 500 into such accounts on the date nets to
		// 200.
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code  ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CG') AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
	
		// The same netting for account type ACC_LOW_EX_RES_CS, tagged BFJ_TZ_SZ.
		buf.append(" BFJ_TZ_SZ AS ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY) AS N_TD_MONEY,'BFJ_TZ_SZ' AS C_REPORT_ITEM from ( ");
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CS') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code  ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CS') AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
	
		// The JSBZJ pair repeats the netting for ACC_TD_BAIL_CG and ACC_TD_BAIL_CS.
		buf.append(" JSBZJ_TZ_SH AS ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY)AS N_TD_MONEY,'JSBZJ_TZ_SH' AS C_REPORT_ITEM from ( ");
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_TD_BAIL_CG') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC WHERE C_DV_ACC_TYPE = 'ACC_TD_BAIL_CG') AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
	
		buf.append(" JSBZJ_TZ_SZ AS ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY) AS N_TD_MONEY,'JSBZJ_TZ_SZ' AS C_REPORT_ITEM from ( ");
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_TD_BAIL_CS') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_TD_BAIL_CS') AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
		
		// The FKJ pair repeats the netting for ACC_EX_RES_GGT (SH) and ACC_EX_RES_SGT (SZ).
		buf.append(" FKJ_TZ_SH AS  ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY) AS N_TD_MONEY,'FKJ_TZ_SH' AS C_REPORT_ITEM from ( ");
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_EX_RES_GGT') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_EX_RES_GGT') AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
	
		buf.append(" FKJ_TZ_SZ AS ");
		buf.append(" (select C_PORT_CODE,Sum(N_TD_MONEY) AS N_TD_MONEY,'FKJ_TZ_SZ' AS C_REPORT_ITEM from ( ");
		buf.append(" select t.C_PORT_CODE,sum(-1*t.N_TD_MONEY) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_EX_RES_SGT') AND D_TRADE= ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");
		buf.append(" union all ");
		buf.append(" select t.C_PORT_CODE,sum(t.N_TD_MONEY_I) AS N_TD_MONEY from T_D_AC_CASH t join PORTS B on b.C_PORT_CODE = t.c_Port_Code  ");
		buf.append(" where t.C_DV_TYPE_SUB = 'ZJHH_HB' and t.C_CA_CODE_SETT_DUE_I IN (select C_CA_CODE from T_P_BI_CASH_ACC  where C_DV_ACC_TYPE = 'ACC_EX_RES_SGT')  AND D_TRADE = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE) group by C_PORT_CODE), ");
		
		buf.append(" YFSH AS ");
		// The first YFSH source negates checked TAXS_SH settlement amounts of data type 1
		// confirmed on the date.
		buf.append(" (select t.c_Port_Code,-1*sum(t.N_SETT_MONEY) AS N_TD_MONEY,'YFSH' AS C_REPORT_ITEM  from  T_P_AB_CASH_SELL_TA t join PORTS b on T.C_PORT_CODE= b.C_PORT_CODE where t.C_DATA_TYPE = '1' ");
		buf.append(" and T.c_ds_code ='TAXS_SH' AND t.d_CONfirm = ? AND t.N_CHECK_STATE = 1 group by t.C_PORT_CODE ");		
		buf.append(" union all ");
		// The second source adds N_PORT_COST of TAXS_SH rows under dai code YFK_SHK for the stat
		// date. No check-state filter is applied here.
		buf.append(" select ast.C_port_code,ast.N_PORT_COST as N_TD_MONEY,'YFSH' AS C_REPORT_ITEM  from T_R_FR_ASTSTAT ast ");
		buf.append(" join PORTS b on ast.C_PORT_CODE = b.C_PORT_CODE and ast.c_ds_code ='TAXS_SH' and ast.c_Dai_Code ='YFK_SHK' and ast.d_aststat = ? ");
		buf.append(" union all ");
		// The third source subtracts n_PAYABLE_MONEY from the settings table only for portfolios
		// absent from both sources above for those dates. It therefore acts as a fallback when
		// neither dated source has a row.
		buf.append(" select t.C_PORT_CODE,-1*t.n_PAYABLE_MONEY AS N_TD_MONEY,'YFSH' AS C_REPORT_ITEM from T_P_AB_CASH_SETTINGS t  join Ports b on b.C_PORT_CODE = t.c_Port_Code where t.c_port_code not in ");
		buf.append(" (select t.c_Port_Code from T_P_AB_CASH_SELL_TA t join PORTS b on T.C_PORT_CODE= b.C_PORT_CODE where t.C_DATA_TYPE = '1' ");
		buf.append(" and T.c_ds_code ='TAXS_SH' AND t.d_CONfirm = ? AND t.N_CHECK_STATE = 1     ");
		buf.append(" union all  ");
		buf.append(" select ast.C_port_code from T_R_FR_ASTSTAT ast ");
		buf.append(" join PORTS b on ast.C_PORT_CODE = b.C_PORT_CODE and ast.c_ds_code ='TAXS_SH' and ast.c_Dai_Code ='YFK_SHK' and ast.d_aststat = ? ");
		buf.append(" )) ");
		// All seven sources list portfolio, amount, item in that order, which is also the output
		// column order.
		buf.append(" select C_PORT_CODE,sum(N_TD_MONEY)as N_TD_MONEY,C_REPORT_ITEM  from ( ");
		buf.append(" select * from BFJ_TZ_SH union all select * from BFJ_TZ_SZ  ");
		buf.append(" union all select * from JSBZJ_TZ_SH union all select * from JSBZJ_TZ_SZ ");
		buf.append(" union all select * from FKJ_TZ_SZ union all select * from FKJ_TZ_SH union all select * from YFSH ");
		buf.append(" )  group by C_PORT_CODE,C_REPORT_ITEM ");
		
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * Inserts one position row of 26 columns. Values bind positionally in the listed column order,
	 * starting with portfolio code and trade date.
	 */
	public String getBaseSaveSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" insert into T_P_AB_CASH_Position (c_port_code,d_trade,n_tghhqck,n_qshhqck,n_hqckxj,n_shqsk,n_szqsk,n_qskxj, ");
		buf.append(" n_kytc,n_zqyfk,n_zhgyh,n_nhgyf,n_qtyf,n_zqysk,n_zhgys,n_nhgys,n_shzdbfj,n_szzdbfj, ");
		buf.append(" n_shjsbzj,n_szjsbzj,n_shfkj,n_szfkj,n_yfshkzg,n_yfxj,n_ysxj,n_sjhz) ");  
		buf.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		sql = buf.toString();
		return sql;
	}

}
