/*
 * Builds the SQL text for a cash summary that totals, per portfolio, currency and cash account
 * name, the columns N_ZMJE, N_JYDJK, N_JYDCK, N_HHDJK and N_HHDCK. getCommonSumSql writes the
 * outer aggregate SELECT and opens a derived table. getQdiiGnYcValueT1 and getQdiiGnYcValueT7 each
 * append ten UNION ALL branches, close the derived table and add GROUP BY and ORDER BY. Each
 * branch reads one source (cash stock, trade view, repo trades, sale trades, IPO trades or cash
 * transfers) and fills only its own amount columns, with zeros in the rest. T1 filters on one date
 * per branch, and T7 filters on six dates and also groups by date. The class has no fields, and
 * each call builds a new StringBuffer, so calls share no state.
 */
package com.brabelor.data.ac.qdiiGwtzYc.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * @Description：QDII.07.国外投资运营表 数据生成 SQL 构造工具
 */
public class QdiiGwtzYcSqlBuilder implements SQLBuilder{

	
	
	public String buildInsertSql(DBNameResolver columnNameResolver) {
		
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver columnNameResolver) {

		
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver columnNameResolver) {

		return null;
	}

	public String buildSelectSql(DBNameResolver columnNameResolver) {

		return null;
	}

	@Override
	public String getTableName(DBNameResolver columnNameResolver) {

		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver columnNameResolver,
			String propertyName) {

		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver columnNameResolver) {

		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver columnNameResolver) {

		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> columnNameList)
			throws Exception {

		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> columnNameList)
			throws Exception {

		return null;
	}

	//国外投资运营 数据生成
	public String getCommonSumSql(boolean ifNotT1){
		// Returns only the head of a statement: the outer select list, then "FROM ( " with the
		// parenthesis left open. The caller must append a derived table and its closing ")". On
		// its own the string is not valid SQL.
		StringBuffer buf = new StringBuffer();
		
		// Every fragment ends in a space, so appended pieces never fuse into one token, for
		// example "C_PORT_CODE, " followed by "D_DATE, ".
		buf.append("select " + "C_PORT_CODE, ");
		// D_DATE joins the outer list only when the flag is false. For example,
		// getCommonSumSql(false) starts "select C_PORT_CODE, D_DATE, C_DC_CODE, ...", and
		// getCommonSumSql(true) goes straight from C_PORT_CODE to C_DC_CODE.
		if(!ifNotT1){
			buf.append("D_DATE, ");
		}
		buf.append("C_DC_CODE, ");
		buf.append("C_CA_NAME, ");
		// These five SUM columns refer to the aliases N_ZMJE, N_JYDJK, N_JYDCK, N_HHDJK and
		// N_HHDCK. Every branch of the derived table must expose all five under exactly these
		// names, or the outer query cannot resolve them.
		buf.append("SUM(N_ZMJE) AS N_ZMJE, ");
		buf.append("SUM(N_JYDJK) AS N_JYDJK, ");
		buf.append("SUM(N_JYDCK) AS N_JYDCK, ");
		buf.append("SUM(N_HHDJK) AS N_HHDJK, ");
		// The parenthesis opened here is closed by the last branch appended in getQdiiGnYcValueT1
		// or getQdiiGnYcValueT7. Any new caller must close it the same way before adding GROUP BY.
		buf.append("SUM(N_HHDCK) AS N_HHDCK FROM ( ");
		
		return buf.toString();
	}
	/**
	 * Builds a one-date summary. The statement has twenty "?" markers, in pairs of portfolio code
	 * then date, one pair per branch, repeated ten times in order. The result is one row per
	 * C_PORT_CODE, C_DC_CODE and C_CA_NAME, ordered by currency.
	 */
	public String getQdiiGnYcValueT1(String holidayCode,boolean ifNotT1){
		
		StringBuffer buf = new StringBuffer();
		
		// Everything appended after this call forms the body of the derived table that the prefix
		// leaves open.
		buf.append(getCommonSumSql(ifNotT1));

		// UNION ALL matches columns by position, not by name. Every branch below must therefore
		// list portfolio, currency, account name and then the five amounts in exactly this order
		// and count.
		buf.append("        SELECT ST.C_PORT_CODE, "); // 组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称

		//账面金额
		buf.append("              CASE ");
		// The WHERE clause of this branch already requires the same ACC_SAV% pattern. For every
		// row that survives, this CASE therefore yields ST.N_ORIG_MONEY.
		buf.append("                WHEN ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' THEN ");
		buf.append("                 ST.N_ORIG_MONEY ");
		buf.append("                ELSE ");
		buf.append("                 0 "); //账面金额
		buf.append("              END AS N_ZMJE, ");
		buf.append("              0 AS N_JYDJK, "); // 交易单借款
		buf.append("              0 AS N_JYDCK, "); // 交易单出款
		buf.append("              0 AS N_HHDJK, "); // 回回单借款
		buf.append("              0 AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AI_STOCK ST "); // 现金头寸表
		// Every branch filters ACC.C_DV_ACC_TYPE in its WHERE clause. A row with no matching
		// account has NULL there, and NULL LIKE never evaluates true, so unmatched rows drop out
		// just as with an inner join.
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON ST.C_CA_CODE = ACC.C_CA_CODE ");
		// The first pair of bound values is the portfolio code and then the stock date.
		buf.append("        WHERE ST.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND ST.D_STOCK = ? "); //库存日期
		// Skipping zero balances keeps an account that has no balance and no movements from
		// showing up as an all-zero group row.
		buf.append("          AND ST.N_ORIG_MONEY <> 0 "); //原货金额不为0
		buf.append("          AND ST.C_DAI_CODE = 'HBZJ' "); //货币资金
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		// UNION ALL keeps duplicate rows. With plain UNION, two trades with the same portfolio,
		// currency, account name and amount would collapse into one, and the SUM would undercount.
		buf.append("       UNION ALL ");
//----------------------------------------------------------------------- 交易单出款    卖出->借款			
		buf.append("       SELECT IVT.C_PORT_CODE, "); // "组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0                    AS N_ZMJE, "); // 账面金额
		// The trade view contributes N_SETT_MONEY_DUE to N_JYDJK here. The account is found
		// through C_CA_CODE_SETT_DUE, and the row is kept only when D_SETT_FACT equals the bound
		// date.
		buf.append("              IVT.N_SETT_MONEY_DUE AS N_JYDJK, "); // 交易单借款
		buf.append("              0                    AS N_JYDCK, "); // 交易单出款
		buf.append("              0                    AS N_HHDJK, "); // 回回单借款
		buf.append("              0                    AS N_HHDCK "); // 回回单出款
		buf.append("         FROM V_D_AC_TRADE_ALL IVT "); // 交易单综合表
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("        WHERE IVT.C_PORT_CODE = ? "); //组合代码
		// Only rows with N_CHECK_STATE = 1 are counted. Every branch except the stock branch
		// repeats this filter.
		buf.append("          AND IVT.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND IVT.C_DT_CODE IN ");//交易类型
		buf.append("              ('GPJY_SELL', 'JJJY_SELL', 'ZQJY_SELL', 'QZJY_SELL','RZRQ_MC','RZRQ_RQMC', 'DJPX_FHPX','ZQJY_DF','ZQJY_HBFX') ");
		buf.append("          AND IVT.D_SETT_FACT = ? "); //结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");
		
//-------------------------------------------------------交易单出款    买入--> 贷款		
		buf.append("       SELECT IVT.C_PORT_CODE, "); // "组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0                    AS N_ZMJE, "); // 账面金额
		buf.append("              0                    AS N_JYDJK, "); // 交易单借款
		// This branch uses the same source, join and filters as the one above; only the type list
		// and the target column N_JYDCK differ. A C_DT_CODE in neither list contributes to neither
		// column.
		buf.append("              IVT.N_SETT_MONEY_DUE AS N_JYDCK, "); // 交易单出款
		buf.append("              0                    AS N_HHDJK, "); // 回回单借款
		buf.append("              0                    AS N_HHDCK "); // 回回单出款
		buf.append("         FROM V_D_AC_TRADE_ALL IVT "); // 交易单综合表
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("        WHERE IVT.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND IVT.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND IVT.C_DT_CODE IN ");//交易类型
		buf.append("              ('GPJY_BUY', 'JJJY_BUY', 'ZQJY_BUY', 'QZJY_BUY','RZRQ_MR', 'RZRQ_RZMR','TAXS_FHXJ') ");
		buf.append("          AND IVT.D_SETT_FACT = ? "); //结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");
//------------------------------------------------------暂(或无)货交易单 交易单借款		
		buf.append("       SELECT IVT.C_PORT_CODE, "); // 组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0 AS N_ZMJE, "); // 账面金额
		buf.append("              CASE ");
		// For HGJY_NHG rows, the sub-type picks the column. HGJY_DQ goes to N_JYDJK, HGJY_SQ goes
		// to N_JYDCK, and any other sub-type yields zero in both. For example, an HGJY_SQ row of
		// 100 gives N_JYDJK 0 and N_JYDCK 100.
		buf.append("                WHEN IVT.C_DV_TYPE_SUB = 'HGJY_DQ' THEN ");
		buf.append("                 IVT.N_SETT_MONEY_DUE ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDJK, "); // 交易单借款
		buf.append("              CASE ");
		buf.append("                WHEN IVT.C_DV_TYPE_SUB = 'HGJY_SQ' THEN ");
		buf.append("                 IVT.N_SETT_MONEY_DUE ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDCK, "); // 交易单出款
		buf.append("              0 AS N_HHDJK, "); // 回回单借款
		buf.append("              0 AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AC_TRADE_IVT IVT "); // 暂(或无)货交易单
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("        WHERE IVT.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND IVT.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		// The trade type and the three market codes both have to match. Rows from other markets
		// are left out even when they are checked and settle on the date.
		buf.append("          AND IVT.C_DT_CODE = 'HGJY_NHG' "); //逆回购
		buf.append("          AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE') "); // 交易市场 : 上海交易所 深圳交易所 银行间
		buf.append("          AND IVT.D_SETT_FACT = ? "); //结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");
//------------------------------------------------------------  暂(或无)货交易单 交易单出款				
		buf.append("       SELECT IVT.C_PORT_CODE, "); // 组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0 AS N_ZMJE, "); // 账面金额
		buf.append("              CASE ");
		// The HGJY_ZHG branch uses the reverse mapping: HGJY_SQ goes to N_JYDJK and HGJY_DQ goes
		// to N_JYDCK. For example, an HGJY_DQ row of 500 yields N_JYDCK 500.
		buf.append("                WHEN IVT.C_DV_TYPE_SUB = 'HGJY_SQ' THEN ");
		buf.append("                 IVT.N_SETT_MONEY_DUE ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDJK, "); // 交易单借款
		buf.append("              CASE ");
		buf.append("                WHEN IVT.C_DV_TYPE_SUB = 'HGJY_DQ' THEN ");
		buf.append("                 IVT.N_SETT_MONEY_DUE ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDCK, "); // 交易单出款
		buf.append("              0 AS N_HHDJK, "); // 回回单借款
		buf.append("              0 AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AC_TRADE_IVT IVT "); // 暂(或无)货交易单
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("        WHERE IVT.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND IVT.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND IVT.C_DT_CODE = 'HGJY_ZHG' "); //正回购
		buf.append("          AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE') "); // 交易市场 : 上海交易所 深圳交易所 银行间
		// This branch filters on D_SETT_FIRST instead of D_SETT_FACT. The date bound here selects
		// HGJY_ZHG rows by their first settlement date.
		buf.append("          AND IVT.D_SETT_FIRST = ? "); //首期结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");        
//------------------------------------------------------------------------- Sale中划款金额.交易单借款					  
		buf.append("  SELECT SALE.C_PORT_CODE, "); // 组合代码
		buf.append("          ACC.C_DC_CODE, "); // 货币代码
		buf.append("          ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("          0                     AS N_ZMJE, "); // 账面金额
		// Sale rows with the three listed C_DT_CODE values add N_SETT_MONEY_DUE to N_JYDJK, and
		// they are matched on D_SETT_FACT.
		buf.append("          SALE.N_SETT_MONEY_DUE AS N_JYDJK, "); // 交易单借款
		buf.append("          0                     AS N_JYDCK, "); // 交易单出款
		buf.append("          0                     AS N_HHDJK, "); // 回回单借款
		buf.append("          0                     AS N_HHDCK "); // 回回单出款
		buf.append("    FROM T_D_AC_TRADE_SALE SALE ");
		buf.append("    LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("      ON SALE.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("   WHERE SALE.C_PORT_CODE = ? "); //组合代码
		buf.append("     AND SALE.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("     AND SALE.C_DT_CODE IN ('CWSS_SHQR', 'CWSS_SGQR', 'CWSS_RGQR') "); //交易类型
		buf.append("     AND SALE.D_SETT_FACT = ? "); //结算日期
		buf.append("     AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("  UNION ALL ");     
//------------------------------------------------------------------------- Sale中划款金额. 交易单出款 		
		buf.append("  SELECT SALE.C_PORT_CODE, "); // 组合代码
		buf.append("          ACC.C_DC_CODE, "); // 货币代码
		buf.append("          ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("          0                     AS N_ZMJE, "); // 账面金额
		buf.append("          0                     AS N_JYDJK, "); // 交易单借款
		// The other sale types take N_TD_MONEY, not N_SETT_MONEY_DUE, and are matched on
		// D_SETT_DUE, not D_SETT_FACT.
		buf.append("          SALE.N_TD_MONEY AS N_JYDCK, "); // 交易单出款
		buf.append("          0                     AS N_HHDJK, "); // 回回单借款
		buf.append("          0                     AS N_HHDCK "); // 回回单出款
		buf.append("    FROM T_D_AC_TRADE_SALE SALE ");
		buf.append("    LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("      ON SALE.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("   WHERE SALE.C_PORT_CODE = ? "); //组合代码
		buf.append("     AND SALE.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("     AND SALE.C_DT_CODE IN ('CWSS_RGSQ', 'CWSS_SGSQ') "); //交易类型
		buf.append("     AND SALE.D_SETT_DUE = ? "); //结算日期
		buf.append("     AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("  UNION ALL ");               
//-----------------------------------------------------------------------------交易单出款
		buf.append("       SELECT IPO.C_PORT_CODE, "); // 组合代码
		buf.append("              ACC.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0 AS N_ZMJE, "); // 账面金额
		buf.append("              CASE ");
		// N_SETT_MONEY_DUE and N_TD_MONEY are unqualified here, so the database resolves them from
		// the joined tables. The WHERE clause admits only XGSG_QR and XGSG_SQ, so each IPO row
		// fills exactly one of N_JYDJK and N_JYDCK.
		buf.append("                WHEN IPO.C_DT_CODE = 'XGSG_QR' THEN ");
		buf.append("                 N_SETT_MONEY_DUE ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDJK, "); // "交易单借款"
		buf.append("              CASE ");
		buf.append("                WHEN IPO.C_DT_CODE IN ('XGSG_SQ') THEN ");
		buf.append("                 N_TD_MONEY ");
		buf.append("                ELSE ");
		buf.append("                 0 ");
		buf.append("              END AS N_JYDCK, "); // "交易单出款"
		buf.append("              0 AS N_HHDJK, "); // 回回单借款
		buf.append("              0 AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AC_TRADE_IPO IPO "); // 新股申购交易单
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON IPO.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("        WHERE IPO.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND IPO.C_DT_CODE IN ('XGSG_QR', 'XGSG_SQ') ");//交易类型
		// The portfolio filter appears after the check-state and type filters, but it is still the
		// first "?" in this branch. The binding order therefore stays portfolio then date.
		buf.append("          AND IPO.C_PORT_CODE = ? ");//组合代码
		buf.append("          AND IPO.D_SETT_DUE = ? "); //结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");
		
//-----------------------------------------------------------------------------现金划划单
		buf.append("       SELECT CASH.C_PORT_CODE, "); // 组合代码
		// The currency comes from CASH, not ACC, and is aliased to C_DC_CODE so it lines up with
		// the outer column. This branch reads the _I columns of the record for its account, date
		// and amount.
		buf.append("              CASH.C_DC_CODE_I AS C_DC_CODE , "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0                 AS N_ZMJE, "); // 账面金额
		buf.append("              0                 AS N_JYDJK, "); // 交易单借款
		buf.append("              0                 AS N_JYDCK, "); // 交易单出款
		buf.append("              CASH.N_TD_MONEY_I AS N_HHDJK, "); // 回回单借款
		buf.append("              0                 AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AC_CASH CASH ");
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON CASH.C_CA_CODE_SETT_DUE_I = ACC.C_CA_CODE ");
		// The join also requires the account currency to equal CASH.C_DC_CODE_I. An account code
		// whose currency differs finds no match and is removed by the WHERE clause.
		buf.append("          AND CASH.C_DC_CODE_I = ACC.C_DC_CODE ");
		buf.append("        WHERE CASH.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND CASH.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND CASH.C_DV_TYPE_SUB = 'ZJHH_HH' ");//资金拨划子品种
		buf.append("          AND CASH.D_SETT_FACT_I = ? ");//结算日期
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("       UNION ALL ");
		
		// This second cash branch reads the columns without the _I suffix and feeds N_HHDCK. One
		// ZJHH_HH record can appear in both cash branches. For example, if D_SETT_FACT_I and
		// D_SETT_FACT both equal the bound date, it adds N_TD_MONEY_I to N_HHDJK and N_TD_MONEY to
		// N_HHDCK.
		buf.append("       SELECT CASH.C_PORT_CODE, "); // 组合代码
		buf.append("              CASH.C_DC_CODE, "); // 货币代码
		buf.append("              ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("              0                AS N_ZMJE, "); // 账面金额
		buf.append("              0                AS N_JYDJK, "); // 交易单借款
		buf.append("              0                AS N_JYDCK, "); // 交易单出款
		buf.append("              0                AS N_HHDJK, "); // 回回单借款
		buf.append("              CASH.N_TD_MONEY  AS N_HHDCK "); // 回回单出款
		buf.append("         FROM T_D_AC_CASH CASH ");
		buf.append("         LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("           ON CASH.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("          AND CASH.C_DC_CODE = ACC.C_DC_CODE ");
		buf.append("        WHERE CASH.C_PORT_CODE = ? "); //组合代码
		buf.append("          AND CASH.N_CHECK_STATE = 1 ");  // 审核状态  已审核
		buf.append("          AND CASH.C_DV_TYPE_SUB = 'ZJHH_HH' ");//资金拨划子品种
		buf.append("          AND CASH.D_SETT_FACT = ? "); //结算日期
		// The trailing ")" closes the derived table that getCommonSumSql opened.
		buf.append("          AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%') ");           
		// Rows from all branches with the same portfolio, currency and account name merge into
		// one. For example, a stock row of 1000 and a sell row of 200 become one row with N_ZMJE
		// 1000 and N_JYDJK 200. Ordering is by currency only, so rows within one currency have no
		// fixed order.
		buf.append("GROUP BY C_PORT_CODE, C_DC_CODE, C_CA_NAME ORDER BY C_DC_CODE");

		return buf.toString();
	
	}
	

	
	//T7: 按日期分组汇总
	public String getQdiiGnYcValueT7(boolean ifNotT1){
		
		// Builds the multi-date summary. Each of the ten branches takes one portfolio "?" followed
		// by six date "?" markers, which makes 70 values bound in the order portfolio, d1 through
		// d6, repeated ten times. Here the branches also output D_DATE, and the grouping keeps
		// each date apart.
		StringBuffer buf = new StringBuffer();
		
		buf.append(getCommonSumSql(ifNotT1));
		
		// Each branch exposes, as D_DATE, the same column its date filter tests. Each amount is
		// therefore grouped under the date that selected it.
		buf.append("\t   SELECT ST.C_PORT_CODE, ");
		buf.append("\t        ST.D_STOCK AS D_DATE,  ");
		buf.append("\t\t\tACC.C_DC_CODE, "); // 货币代码
		buf.append("\t        ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("\t        CASE ");
		buf.append("\t          WHEN ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' THEN ");
		buf.append("\t           ST.N_ORIG_MONEY ");
		buf.append("\t          ELSE ");
		buf.append("\t           0 "); //账面金额
		buf.append("\t        END AS N_ZMJE, ");
		buf.append("\t        0 AS N_JYDJK, "); // 交易单借款
		buf.append("\t        0 AS N_JYDCK, "); // 交易单出款
		buf.append("\t        0 AS N_HHDJK, ");// 回回单借款
		buf.append("\t        0 AS N_HHDCK "); // 回回单出款
		buf.append("\t  FROM T_D_AI_STOCK ST "); // 现金头寸表
		buf.append("\t  LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("\t    ON ST.C_CA_CODE = ACC.C_CA_CODE ");
		buf.append("\t  WHERE ST.C_PORT_CODE = ? "); // 组合代码1
		// Exactly six dates must be bound. IN is a membership test, so a caller with fewer dates
		// can repeat one without doubling any amount. For example, binding d1,d1,d2,d2,d3,d3
		// counts each stock row once.
		buf.append("\t   AND ST.D_STOCK IN(?,?,?,?,?,?) "); // 日期
		buf.append("\t   AND ST.N_ORIG_MONEY <> 0 ");
		buf.append("\t   AND ST.C_DAI_CODE = 'HBZJ' ");
		buf.append("\t   AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("\t   UNION ALL ");

	//-------------------交易单出款	卖出--借款   
		buf.append("       SELECT IVT.C_PORT_CODE, "); // 组合代码
		// Trade-view rows are dated by D_SETT_FACT, the same column used in their IN filter.
		buf.append("               IVT.D_SETT_FACT      AS D_DATE, ");
		buf.append("               ACC.C_DC_CODE, "); // 货币代码
		buf.append("               ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("               0                    AS N_ZMJE, "); // 账面金额
		buf.append("               IVT.N_SETT_MONEY_DUE AS N_JYDJK, "); // 交易单借款
		buf.append("               0                    AS N_JYDCK, "); // 交易单出款
		buf.append("               0                    AS N_HHDJK, "); // 回回单借款
		buf.append("               0                    AS N_HHDCK "); // 回回单出款
		buf.append("          FROM V_D_AC_TRADE_ALL IVT "); // 交易单综合表
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("            ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		// The trailing number in the portfolio comments counts the portfolio markers from 1 to 10
		// across the branches. Each one is followed by its six date markers.
		buf.append("         WHERE IVT.C_PORT_CODE = ? "); // 组合代码2
		buf.append("           AND IVT.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND IVT.C_DT_CODE IN "); // 交易类型
		buf.append("               ('GPJY_SELL', 'JJJY_SELL', 'ZQJY_SELL', 'QZJY_SELL','RZRQ_MC','RZRQ_RQMC', 'DJPX_FHPX','ZQJY_DF','ZQJY_HBFX') ");
		buf.append("           AND IVT.D_SETT_FACT IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
		
//	----------------------交易单出款   买入--贷款
		buf.append("        SELECT IVT.C_PORT_CODE, "); // 组合代码
		buf.append("               IVT.D_SETT_FACT      AS D_DATE, ");
		buf.append("               ACC.C_DC_CODE, "); // 货币代码
		buf.append("               ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("               0                    AS N_ZMJE, "); // 账面金额
		buf.append("               0                    AS N_JYDJK, "); // 交易单借款
		buf.append("               IVT.N_SETT_MONEY_DUE AS N_JYDCK, "); // 交易单出款
		buf.append("               0                    AS N_HHDJK, "); // 回回单借款
		buf.append("               0                    AS N_HHDCK "); // 回回单出款
		buf.append("          FROM V_D_AC_TRADE_ALL IVT "); // 交易单综合表
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("            ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("         WHERE IVT.C_PORT_CODE = ? "); // 组合代码3
		buf.append("           AND IVT.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND IVT.C_DT_CODE IN "); // 交易类型
		buf.append("               ('GPJY_BUY', 'JJJY_BUY', 'ZQJY_BUY', 'QZJY_BUY', 'RZRQ_MR', 'RZRQ_RZMR','TAXS_FHXJ') ");
		buf.append("           AND IVT.D_SETT_FACT IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
		
//-------------------暂货交易单 交易单借款	
		buf.append("        SELECT IVT.C_PORT_CODE, "); // 组合代码
		// HGJY_NHG rows are dated and filtered by D_SETT_FACT, and the sub-type routing matches
		// the one-date version.
		buf.append("               IVT.D_SETT_FACT AS D_DATE, "); 
		buf.append("               ACC.C_DC_CODE, "); // 货币代码
		buf.append("               ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("               0                    AS N_ZMJE, "); // 账面金额
		buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DV_TYPE_SUB = 'HGJY_DQ' THEN ");
		buf.append("                  IVT.N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDJK, "); // 交易单借款
		buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DV_TYPE_SUB = 'HGJY_SQ' THEN ");
		buf.append("                  IVT.N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDCK, "); // 交易单出款
		buf.append("               0 AS N_HHDJK, "); // 回回单借款
		buf.append("               0 AS N_HHDCK "); // 回回单出款
		buf.append("          FROM T_D_AC_TRADE_IVT IVT "); // 暂(或无)货交易单
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("            ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("         WHERE IVT.C_PORT_CODE = ? "); // 组合代码4
		buf.append("           AND IVT.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND IVT.C_DT_CODE = 'HGJY_NHG' "); // 逆回购
		buf.append("           AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE') "); // 交易市场 : 上海交易所 深圳交易所 银行间
		buf.append("           AND IVT.D_SETT_FACT IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
		
// 交易单出款
		buf.append("        SELECT IVT.C_PORT_CODE, "); // 组合代码
		// HGJY_ZHG rows are dated by D_SETT_FIRST, so their amounts group under the first
		// settlement date rather than the actual one.
		buf.append("               IVT.D_SETT_FIRST AS D_DATE, ");
		buf.append("               ACC.C_DC_CODE, "); // 货币代码
		buf.append("               ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("               0                    AS N_ZMJE, "); // 账面金额
		buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DV_TYPE_SUB = 'HGJY_SQ' THEN ");
		buf.append("                  IVT.N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDJK, "); // 交易单借款
		buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DV_TYPE_SUB = 'HGJY_DQ' THEN ");
		buf.append("                  IVT.N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDCK, "); // 交易单出款
		buf.append("               0 AS N_HHDJK, "); // 回回单借款
		buf.append("               0 AS N_HHDCK "); // 回回单出款
		buf.append("          FROM T_D_AC_TRADE_IVT IVT "); // 暂(或无)货交易单
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("            ON IVT.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("         WHERE IVT.C_PORT_CODE = ? "); // 组合代码5
		buf.append("           AND IVT.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND IVT.C_DT_CODE IN ('HGJY_ZHG') "); // 正回购
		buf.append("           AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE') "); // 交易市场 : 上海交易所 深圳交易所 银行间
		buf.append("           AND IVT.D_SETT_FIRST IN (?, ?, ?, ?, ?, ?) "); // 首期结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
//--------------------------------------------------------------中划款	交易单借款		
		buf.append("  SELECT SALE.C_PORT_CODE, ");
		// Sale confirmation rows group under D_SETT_FACT.
		buf.append("         SALE.D_SETT_FACT AS D_DATE, ");
		buf.append("          ACC.C_DC_CODE, "); // 货币代码
		buf.append("          ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("          0                     AS N_ZMJE, "); // 账面金额
		buf.append("          SALE.N_SETT_MONEY_DUE AS N_JYDJK, "); // 交易单借款
		buf.append("          0                     AS N_JYDCK, "); // 交易单出款
		buf.append("          0                     AS N_HHDJK, "); // 回回单借款
		buf.append("          0                     AS N_HHDCK "); // 回回单出款
		buf.append("    FROM T_D_AC_TRADE_SALE SALE ");
		buf.append("    LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("      ON SALE.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("   WHERE SALE.C_PORT_CODE = ? "); // 组合代码6
		buf.append("     AND SALE.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("     AND SALE.C_DT_CODE IN ('CWSS_SHQR', 'CWSS_SGQR', 'CWSS_RGQR') "); // 交易类型
		buf.append("     AND SALE.D_SETT_FACT IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("     AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("  UNION ALL ");
//--------------------------------------------------------------中划款	交易单出款	
		buf.append("  SELECT SALE.C_PORT_CODE, ");
		// Sale application rows group under D_SETT_DUE, so the two sale branches can place amounts
		// on different dates.
		buf.append("         SALE.D_SETT_DUE AS D_DATE, ");
		buf.append("          ACC.C_DC_CODE, "); // 货币代码
		buf.append("          ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("          0                     AS N_ZMJE, "); // 账面金额
		buf.append("          0                     AS N_JYDJK, "); // 交易单借款
		buf.append("          SALE.N_TD_MONEY AS N_JYDCK, "); // 交易单出款
		buf.append("          0                     AS N_HHDJK, "); // 回回单借款
		buf.append("          0                     AS N_HHDCK "); // 回回单出款
		buf.append("    FROM T_D_AC_TRADE_SALE SALE ");
		buf.append("    LEFT JOIN T_P_BI_CASH_ACC ACC ");// 资金账户信息表
		buf.append("      ON SALE.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("   WHERE SALE.C_PORT_CODE = ? "); // 组合代码7
		buf.append("     AND SALE.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("     AND SALE.C_DT_CODE IN ('CWSS_RGSQ', 'CWSS_SGSQ') "); // 交易类型
		buf.append("     AND SALE.D_SETT_DUE IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("     AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("  UNION ALL ");
// --------------------------------------------------------------交易单出款	
		buf.append("        SELECT IPO.C_PORT_CODE, ");
		// IPO rows group under D_SETT_DUE, the same column their IN filter tests.
		buf.append("               IPO.D_SETT_DUE AS D_DATE, ");
		buf.append("               ACC.C_DC_CODE, "); // 货币代码
		buf.append("               ACC.C_CA_NAME, "); // 资金账户名称
		buf.append("               0                    AS N_ZMJE, "); // "账面金额"
		buf.append("               CASE ");
		buf.append("                 WHEN IPO.C_DT_CODE = 'XGSG_QR' THEN ");
		buf.append("                  N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDJK, "); // "交易单借款"
		buf.append("               CASE ");
		buf.append("                 WHEN IPO.C_DT_CODE IN ('XGSG_SQ') THEN ");
		buf.append("                  N_TD_MONEY ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_JYDCK, "); // "交易单出款"
		buf.append("               0 AS N_HHDJK, "); // 回回单借款
		buf.append("               0 AS N_HHDCK "); // 回回单出款
		buf.append("          FROM T_D_AC_TRADE_IPO IPO "); // 新股申购交易单
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); // 资金账户信息表
		buf.append("            ON IPO.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("         WHERE IPO.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND IPO.C_DT_CODE IN ('XGSG_QR', 'XGSG_SQ') "); // 交易类型
		buf.append("           AND IPO.C_PORT_CODE = ? "); // 组合代码8
		buf.append("           AND IPO.D_SETT_DUE IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
// --------------------------------------------------------------现金划划	 拨划后	借款		
		buf.append("        SELECT CASH.C_PORT_CODE, ");
		// The inbound side of a transfer is dated by D_SETT_FACT_I and the outbound side by
		// D_SETT_FACT. When the two dates differ, one transfer adds to N_HHDJK on one date row and
		// to N_HHDCK on another.
		buf.append("               CASH.D_SETT_FACT_I AS D_DATE, ");
		buf.append("               CASH.C_DC_CODE_I AS C_DC_CODE, ");
		buf.append("               ACC.C_CA_NAME, ");
		buf.append("               0                    AS N_ZMJE, "); // "账面金额"
		buf.append("               0                  AS N_JYDJK, "); 
		buf.append("               0                  AS N_JYDCK, "); 
		buf.append("               CASH.N_TD_MONEY_I  AS N_HHDJK, "); 
		buf.append("               0                  AS N_HHDCK "); 
		buf.append("          FROM T_D_AC_CASH CASH ");
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC ");
		buf.append("            ON CASH.C_CA_CODE_SETT_DUE_I = ACC.C_CA_CODE ");
		buf.append("           AND CASH.C_DC_CODE_I = ACC.C_DC_CODE ");
		buf.append("         WHERE CASH.C_PORT_CODE = ? "); // 组合代码9
		buf.append("           AND CASH.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND CASH.C_DV_TYPE_SUB = 'ZJHH_HH' ");
		buf.append("           AND CASH.D_SETT_FACT_I IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("        UNION ALL ");
// --------------------------------------------------------------现金划划	 拨划后 交易单 出款	
		buf.append("        SELECT CASH.C_PORT_CODE, ");
		buf.append("               CASH.D_SETT_FACT AS D_DATE, ");
		buf.append("               CASH.C_DC_CODE, ");
		buf.append("               ACC.C_CA_NAME, ");
		buf.append("               0                    AS N_ZMJE, "); // "账面金额"
		buf.append("               0                AS N_JYDJK, "); 
		buf.append("               0                AS N_JYDCK, "); 
		buf.append("               0                AS N_HHDJK, "); 
		buf.append("               CASH.N_TD_MONEY  AS N_HHDCK "); 
		buf.append("          FROM T_D_AC_CASH CASH "); 
		buf.append("          LEFT JOIN T_P_BI_CASH_ACC ACC "); 
		buf.append("            ON CASH.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE ");
		buf.append("           AND CASH.C_DC_CODE = ACC.C_DC_CODE ");
		buf.append("         WHERE CASH.C_PORT_CODE = ? "); // 组合代码10
		buf.append("           AND CASH.N_CHECK_STATE = 1 "); // 审核状态 已审核
		buf.append("           AND CASH.C_DV_TYPE_SUB = 'ZJHH_HH' "); 
		buf.append("           AND CASH.D_SETT_FACT IN (?, ?, ?, ?, ?, ?) "); // 结算日期
		// The ")" closes the derived table opened by getCommonSumSql.
		buf.append("           AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%') ");
		
		// D_DATE is part of the grouping, so the same portfolio, currency and account name yield
		// one row for each date that has any contributing row. Ordering is by currency only.
		buf.append(" GROUP BY C_PORT_CODE, D_DATE, C_DC_CODE, C_CA_NAME ORDER BY C_DC_CODE");
		
		return buf.toString();
       
	}
}
