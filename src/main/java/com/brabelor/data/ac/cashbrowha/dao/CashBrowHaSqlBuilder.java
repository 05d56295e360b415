/*
 * Supplies table names, column names and query text for the cash records and their source trade
 * tables. getTableName and getColumnNameByProperty resolve names through a DBNameResolver using
 * the CashBrowHaTableName and CashBrowHaColumnName enums, while getQuerySql takes the table name
 * straight from the enum's toString. The static getQueryCond maps a Type code to four pieces: a
 * source table, an amount expression, extra filters and a date column. The caller combines these
 * with a shared D_TRADE bound placeholder.
 */
package com.brabelor.data.ac.cashbrowha.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class CashBrowHaSqlBuilder implements SQLBuilder {
	
	public String buildInsertSql( DBNameResolver dbNameResolver ) {
		return null;
	}

	public String buildUpdateSql( DBNameResolver dbNameResolver ) {
		return null;
	}
	
	public String buildDeleteSql( DBNameResolver dbNameResolver ) {
		return null;
	}
	
	public String buildSelectSql( DBNameResolver dbNameResolver ) {
		return null;
	}

	
	/**
	 * The table comes from the resolver rather than the raw enum text, so whatever naming the
	 * resolver applies is used here.
	 */
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashBrowHaTableName.userInfo);
	}

	/**
	 * valueOf is exact and case-sensitive. "d_DATE" resolves through the D_CASH_DATE constant, but
	 * "D_DATE" or any name not declared in the enum throws IllegalArgumentException, and a null
	 * name throws NullPointerException.
	 */
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName( CashBrowHaColumnName.valueOf(propertyName));
	}
	
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> paraNameList)	throws Exception {
		return null;
	}
	
	public static String[] getQueryCond(String portCode,String Type){
		// Slot 0 holds the FROM text with alias a, slot 1 the amount expression, slot 2 extra
		// filters, slot 3 the date column or expression, and slot 4 the trade date bound. No
		// branch sets slots 5 and 6, so they stay null. An unmatched Type leaves slots 0 to 3 null
		// as well.
		String[] queryInfo = new String[7];
		// Slot 4 is filled before any branch, so every returned array carries this one placeholder
		// for the caller to bind, even when Type matches nothing.
		queryInfo[4] =" AND D_TRADE < ? ";
		// Each test calls equals on the literal, so a null Type matches nothing instead of
		// throwing. The tests are separate ifs, but since every literal is distinct, at most one
		// branch writes slots 0 to 3.
		if("n_XJCE".equals(Type)){//新股、债券申购保证金
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			// This filter and the one in the next branch read the same rows and split them only on
			// SGEX: "<> 'SGEX'" here and "= 'SGEX'" there. In LIKE, _ matches any single character
			// and % any run, so both ETFXSAXJCE and ETFXS_ABCXJCE match.
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE <> 'SGEX' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_XJCE_JJS".equals(Type)){//新股申购保证金-结算
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE = 'SGEX' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		// Branches filtered on C_MKT_CODE = 'XCFE' are the interbank cases and date by
		// D_SETT_FACT. The XSHE/XSHG branches are the exchange cases.
		if("n_JRZJ_YHJZQ_MC".equals(Type)){//银行间债券卖出
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'ZQJY' and C_DT_CODE = 'ZQJY_SELL' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_JRZJ_YHJHG_RQDQ".equals(Type)){//银行间回购融券到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB in ('HGJY_ZQ','HGJY_DQ') and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_JRZJ_YHJHG_RZ".equals(Type)){//银行间回购融资
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB in ('HGJY_SQ','HGJY_ZR') and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		// The exchange branches date rows by D_TRADE, while the matching interbank branches use
		// D_SETT_FACT.
		if("n_JRZJ_JYSHG_RQDQ".equals(Type)){//交易所回购融券到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB in ('HGJY_ZQ','HGJY_DQ') and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_TRADE";
		}
		if("n_JRZJ_JYSHG_RZ".equals(Type)){//交易所回购融资
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB in ('HGJY_SQ','HGJY_ZR') and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_TRADE";
		}
		// The IPO refund reads a separate table and dates rows by D_SETT_DUE. Its filter starts
		// with a space and lowercase "and", which makes no difference to SQL.
		if("n_JRZJ_SGXG_WZTK".equals(Type)){//申购新股未中退款
			queryInfo[0] = "T_D_AC_TRADE_IPO a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = " and C_TD_TYPE = 'XGSG' and C_DT_CODE IN ('XGSG_QR') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_DUE";
		}
		
		if("n_JRJS_YHJZQ_MR".equals(Type)){//银行间债券买入
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'ZQJY' and C_DT_CODE = 'ZQJY_BUY' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_JRJS_YHJHG_RZDQ".equals(Type)){//银行间回购融资到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB in ('HGJY_DQ','HGJY_ZQ') and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_JRJS_YHJHG_RQ".equals(Type)){//银行间回购融券
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB in ('HGJY_SQ','HGJY_ZR') and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_JRJS_JYSHG_RZDQ".equals(Type)){//交易所回购融资到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB in ('HGJY_DQ','HGJY_ZQ') and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_TRADE";
		}
		
		if("n_JRJS_JYSHG_RQ".equals(Type)){//交易所回购融券
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB in ('HGJY_SQ','HGJY_ZR') and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_TRADE";
		}
		
		// The n_XRZJ and n_XRJS branches reuse the margin filters above and split rows by the sign
		// of N_TD_MONEY. A row of 500 falls under n_XRZJ_XJCE, -500 under n_XRJS_XJCE, and 0 under
		// neither.
		if("n_XRZJ_XJCE".equals(Type)){//新股、债券申购保证金--信用融出资金   //同新股、债券申购保证金的逻辑
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE <> 'SGEX' and N_CHECK_STATE = 1 and N_TD_MONEY > 0";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_XRZJ_XJCE_JJS".equals(Type)){//新股申购保证金-结算 --信用融出资金
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE = 'SGEX' and N_CHECK_STATE = 1 and N_TD_MONEY > 0";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_XRJS_XJCE".equals(Type)){//新股、债券申购保证金-信用融出减少
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE <> 'SGEX' and N_CHECK_STATE = 1 and N_TD_MONEY < 0";
			queryInfo[3] = "D_SETT_FACT";
		}
		
		if("n_XRJS_XJCE_JJS".equals(Type)){//新股申购保证金-结算 -信用融出减少
			queryInfo[0] = "T_D_AC_ETF_TA a";
			queryInfo[1] = "N_TD_MONEY";
			queryInfo[2] = "AND C_DT_CODE like 'ETFXS_%XJCE' and C_MKT_CODE = 'SGEX' and N_CHECK_STATE = 1 and N_TD_MONEY < 0";
			queryInfo[3] = "D_SETT_FACT";
		}
		

		if("n_JRZQ_DCDQ".equals(Type)){//债券抵偿到期
			// Because of the join with the security base table, the filters and the date column
			// are prefixed with a.
			queryInfo[0] = "T_D_AC_TRADE_DEP a join T_P_SV_SEC_BASE sec on a.c_sec_code = sec.c_sec_code";
			// NVL turns nulls into 0 before adding, so money 1000 with a null income gives 1000
			// rather than null.
			queryInfo[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0)";
			queryInfo[2] = "AND a.C_TD_TYPE = 'CKTZ' and a.C_DV_TYPE_SUB = 'CKTZ_DQ' and a.C_DT_CODE = 'CKTZ_CFTY' and a.N_CHECK_STATE = 1";
			queryInfo[3] = "a.D_SETT_FACT";
		}
		
		if("n_JRZJ_ZQDQ".equals(Type)){//债券抵偿到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'ZQJY' and C_DT_CODE = 'ZQJY_DF' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FACT";
		}

		//查询数据源融资的清算日期
		if("YHJHG_RQ".equals(Type)){   //银行间回购融券
			// These un-prefixed Type codes each pick a single C_DV_TYPE_SUB rather than a pair.
			// Opening legs (HGJY_SQ) date by D_SETT_DUE and maturity legs (HGJY_DQ) by
			// D_SETT_FIRST.
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_DUE";
		}
		if("YHJHG_RQDQ".equals(Type)){   //银行间回购融券到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FIRST";
		}
		if("YHJHG_RZ".equals(Type)){   //银行间回购融资
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_DUE";
		}		
		if("YHJHG_RZDQ".equals(Type)){   //银行间回购融资到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";	
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and C_MKT_CODE = 'XCFE' and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FIRST";
		}		
		if("JYSHG_RQ".equals(Type)){   //交易所回购融券
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_DUE";
		}			
		if("JYSHG_RQDQ".equals(Type)){   //交易所回购融券到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_NHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FIRST";
		}			
		if("JYSHG_RZ".equals(Type)){   //交易所回购融资
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_SQ' and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			// Unlike the other HGJY_SQ branches here, exchange financing dates by D_TRADE.
			queryInfo[3] = "D_TRADE";
		}			
		if("JYSHG_RZDQ".equals(Type)){   //交易所回购融资到期
			queryInfo[0] = "T_D_AC_TRADE_IVT a";
			queryInfo[1] = "N_SETT_MONEY_DUE";
			queryInfo[2] = "AND C_TD_TYPE = 'HGJY' and C_DT_CODE = 'HGJY_ZHG' and C_DV_TYPE_SUB = 'HGJY_DQ' and C_MKT_CODE in('XSHE','XSHG') and N_CHECK_STATE = 1";
			queryInfo[3] = "D_SETT_FIRST";
		}			
		if("ZQZHF".equals(Type)){  	//证券账户费
			queryInfo[0] = "t_d_ac_trade_sett a";
			queryInfo[1] = "N_MONEY_COP";
			queryInfo[2] = "and C_TD_TYPE = 'ZFJZ' and C_DV_SZ_TYPE = 'SZLX_FK' and C_FEE_CODE like 'QSK_ZQF%' and N_MONEY_PAY = 0 and N_CHECK_STATE = 1";
			// Slot 3 may be a database function call rather than a plain column, so callers must
			// splice it into the SQL as text, not bind it as a parameter.
			queryInfo[3] = "GETDAY_MKT(C_MKT_CODE, D_TRADE, 1, 'W')";  //取资金在途的交易日(N+1)数据
		}							
		
		// The same values come back for every call with the same Type; the portCode argument plays
		// no part in the result.
		return queryInfo;
	}
	
	public String getQuerySql() throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		// The enum's toString yields T_D_AI_CASH_BROWHA directly, so this query does not pass
		// through the DBNameResolver the way getTableName does.
		sqlBuff.append(" SELECT * FROM ").append(CashBrowHaTableName.userInfo);
		// The caller binds the portfolio code first and the cash date second. Rows come back in
		// N_ORDER, the column the enum maps from n_ORDER.
		sqlBuff.append(" WHERE C_PORT_CODE = ? AND D_CASH_DATE = ?  ORDER BY N_ORDER");
		return sqlBuff.toString();
	}
	
	public String getSqlForItem() throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		// Returns every row of the item table, with no filter or ordering.
		sqlBuff.append(" SELECT * FROM T_S_CASH_BROWHA_ITEM ");
		return sqlBuff.toString();
	}
}
