package com.brabelor.pub.util;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

/**
 * Builds the query condition parts (table, amount column, filter clause, date column,
 * trade date clause) for a cash item code.
 */
public class CashTool {

	/**
	 * 给定每个结转流水对应的条件
	 * @param qry
	 */
	public static String[] getQueryCond(CashItemQuery qry){
		/**
		 * 返回数组0：表名
		 * 返回数组1：金额字段
		 * 返回数组2：条件
		 * 返回数组3：日期字段
		 * 返回数组4：交易日期条件
		 */
		String strCashItemCode = qry.getC_CASH_ITEM_CODE();
		// The five slots always come back in this order: 0 table name, 1 amount expression, 2
		// filter clause, 3 date column, 4 trade date clause. Codes are matched with case-sensitive
		// equals and the first matching branch wins. A null code matches no literal and falls
		// through to the final else. A null qry fails on the line above, before any branch runs.
		String[] strRet = new String[5];
		// Slot 4 defaults to a strict bound, so trades dated on the bound date itself are left
		// out. Branches that need that date included overwrite the slot with "<=". The clause
		// holds exactly one ? placeholder, so the caller binds exactly one date. It is set before
		// the branches, so even unmatched codes get it.
		strRet[4] =" AND D_TRADE < ? ";
		if ("ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			// Every filter clause starts with " AND " so it can be appended directly after an
			// existing WHERE condition. Some branches add appendQueryCondition(qry) after their
			// fixed text and others do not. Keep that split as it is when copying a branch.
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} else if ("ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX')" + appendQueryCondition(qry)	;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_NHG".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			// The NHG cash item code filters on the ZHG deal code, and the ZHG branch below does
			// the reverse. Both swaps are deliberate in the mapping, so keep them if you edit
			// either branch.
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_ZHG".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'"  + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("DJPX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";           
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' " + appendQueryCondition(qry);;
			// The HGJY sub-type codes read their date from D_SETT_DUE rather than D_SETT_FACT.
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_ZHG_ZR".equals(strCashItemCode)) {
			// ZR and ZQ codes get empty strings in slots 0 to 3 but still carry the default trade
			// date clause in slot 4.
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_ZHG_ZQ".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_NHG_ZR".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_NHG_ZQ".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CJJY_CR_ZR".equals(strCashItemCode) || "CJJY_CR_ZQ".equals(strCashItemCode)) {
			// 这些代码不设置表名、金额字段、条件和日期字段
		} 
		else if ("CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE"; 
		} 
		else if ("CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CJJY_CC_ZR".equals(strCashItemCode) || "CJJY_CC_ZQ".equals(strCashItemCode)) {
			// 这些代码不设置表名、金额字段、条件和日期字段
		} 
		else if ("CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE"; 
			
		} 
		else if ("CN_QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			// The CN_ and CW_ codes carry no appended condition. Each pair splits rows by IN
			// versus NOT IN on the same market list. Under SQL rules, NOT IN also drops rows whose
			// C_MKT_CODE is null, so such rows fall into neither half.
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			// CN and CW issue codes split on the C_DV_ISSUE_MODE prefix instead of the market
			// code. Rows matching neither prefix, or with a null mode, belong to neither code.
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT"; 
		} 
		else if ("CW_XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')  AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			// XSHE rows with variety JJ_KFS_ETF are excluded here. They are covered by the
			// SZ_ETF_BUY and SZ_ETF_SELL codes instead. The <> test also drops XSHE rows whose
			// C_SEC_VAR_CODE is null.
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE')) ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			// "NOT C_MKT_CODE IN" is equivalent to NOT IN and behaves the same way for null market
			// codes.
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND NOT C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		}
		else if ("CN_ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		}
		else if ("CN_HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			// Slot 1 may be an SQL expression rather than a bare column, so the caller must splice
			// it in as an expression. NVL turns each null part into 0. For example, money 1000,
			// income null and interest 5 give 1000 + 0 + 5 = 1005 instead of NULL.
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			// These DQ codes read from D_SETT_FIRST and match the SQ sub-type, not the DQ
			// sub-type.
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			// The CN/CW sell sets list ZQJY_SELL, ZQJY_SH and ZQJY_CX. ZQJY_DF has its own
			// CN_ZQJY_DF and CW_ZQJY_DF codes further down.
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE')) ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_DJPX_GP".equals(strCashItemCode) || "YWS_DJPX_GP_CN_FHPX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE IN ('XSHE','XSHG','XHKG','HKCS','HKCG') "; 
			strRet[3] ="D_SETT_FACT";
			// Dividend and distribution codes include trades dated on the bound date itself.
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_DJPX_GP".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "; 
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_ZQJY_DF".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_ZQJY_DF".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_ZQJY_HBFX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_ZQJY_HBFX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_CFTY_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_DEP";
			// This sum has no NVL. If either column is null for a row, the SQL result for that row
			// is NULL.
			strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB ='CKTZ_DQ' "; 
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("SZ_ETF_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("SZ_ETF_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_GP".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";            
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";                      
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_QT".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";                             
			// C_SEC_VAR_CODE NOT LIKE also fails on null, so rows with no variety code fall into
			// none of DJPX_GP, DJPX_ZQ and DJPX_QT.
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND (C_SEC_VAR_CODE NOT LIKE 'ZQ%' AND C_SEC_VAR_CODE NOT LIKE 'GP%') " + appendQueryCondition(qry);
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}else if ("GPJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("GPJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        }
        else if ("ZQJY_DF_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_DF_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_HBFX_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_HBFX_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("HGJY_ZHG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                    
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_ZHG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                                                  
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;       
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("XGSG_QR_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                  
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XGSG_QR_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_QR_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                  
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_QR_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;       
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CJJY_CR_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CR_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;               
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CC_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_DUE"; 
        } 
        else if ("CJJY_CC_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_DUE"; 
        } 
        else if ("GPJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("GPJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            // The market test appears twice in this clause, and the repeat has no effect on the
            // result.
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE IN ('XSHE','XSHG') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("HGJY_ZHG_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_ZHG_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;  
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;          
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_DUE";        
        } 
        else if ("XGSG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XGSG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_TD_MONEY";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;         
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_TD_MONEY";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;        
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CJJY_CR_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("CJJY_CR_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("CJJY_CC_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";                  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CC_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";                  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("YWS_NHG_DQ_BANK_T".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            // Null N_INCOME makes this sum NULL for that row, because the expression has no NVL.
            strRet[1] ="N_SETT_MONEY_DUE+N_INCOME";      
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZQ') AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
            strRet[3] ="D_SETT_FIRST";
        } 
        // YWS_ZHG_BANK_T1_T：清算日为交易日的下一个工作日；YWS_ZHG_BANK_T_T：清算日为交易日当天
        else if (("YWS_ZHG_BANK_T_T".equals(strCashItemCode))||("YWS_ZHG_BANK_T1_T".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            // T1_T and T_T differ only in how D_SETT_DUE is tied to D_TRADE. instr(...)<=0 keeps
            // only rows whose C_SEC_VAR_CODE does not contain MDS.
            if ("YWS_ZHG_BANK_T1_T".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and  getDay_MKT('XCFE',D_TRADE,1,'W')=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
			else
				strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and D_TRADE=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);
            
            strRet[3] ="D_SETT_DUE";
            // Only the ZHG bank pair sets the inclusive bound. The NHG pair below keeps the strict
            // default.
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        // YWS_NHG_BANK_T1_T：清算日为交易日的下一个工作日；YWS_NHG_BANK_T_T：清算日为交易日当天
        else if (("YWS_NHG_BANK_T_T".equals(strCashItemCode))||("YWS_NHG_BANK_T1_T".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            if ("YWS_NHG_BANK_T1_T".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and getDay_MKT('XCFE',D_TRADE,1,'W')=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
            else
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and D_TRADE=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);;
            
            strRet[3] ="D_SETT_DUE";
        }
        else if (("YWS_HGJY_ZY_NHG_DQ".equals(strCashItemCode))||("YWS_HGJY_ZY_ZHG_DQ".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            // This expression has no NVL, so a null N_INCOME yields NULL for that row.
            strRet[1] ="N_TD_MONEY + N_INCOME";      
            if ("YWS_HGJY_ZY_NHG_DQ".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE in( 'HG_ZYS_GP','HG_ZYS_XY_ZQ')  and C_MKT_CODE in ('XSHG','XSHE') ";
            else
            	strRet[2] =" AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE in ( 'HG_ZYS_GP','HG_ZYS_XY_ZQ') and c_mkt_code in ('XSHG','XSHE') ";
            
            strRet[3] ="D_SETT_FACT";
        } 		
        else if ("YWS_ZQJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            // Only ZQJY_SELL is active in this list. The other codes sit inside an SQL comment and
            // are not matched.
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL'/*,'ZQJY_SH','ZQJY_CX','ZQJY_HS','ZQJY_DF'*/) AND C_MKT_CODE  IN ('XCFE') ";      
            strRet[3] ="D_SETT_FACT";
        } 				                
        else if ("YWS_DJPX_GP_CN_XJDJ".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_EN";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_XJDJ') AND C_SEC_VAR_CODE LIKE 'GP%' AND  C_MKT_CODE IN ('XSHE','XSHG','XHKG','HKCS','HKCG') ";
            strRet[3] ="D_SETT_FACT";
        } 				                
        else if ("YWS_CKTZ_CFTY_LR".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_DEP";
            strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB IN ('CKTZ_DQ','CFTY_ZQ') "; 
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 				                
        else if ("YWS_XZSG_SQ".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";                
            // One code covers both issue types, because the type test and the deal code test each
            // accept both.
            strRet[2] =" AND C_TD_TYPE in( 'XGSG','XZSG') AND C_DT_CODE in ('XGSG_SQ','XZSG_SQ')" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        }    
        else if ("YWS_ZHG_DQ_BANK_T".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_DQ','HGJY_ZQ') AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_DUE";
            strRet[4] =" AND D_TRADE <= ? ";
        }    
        else if ("YWS_ZQJY_BUY_CW".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE  IN ('XCFE')" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
        }    
        else if ("YWS_CKTZ_CFTY_LC".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_DEP";
            strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB IN ('CKTZ_SQ','CFTY_ZR','CFTY_GC') ";      
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        }  
        else{
            // Codes that match no branch get empty strings in slots 0 to 3. Slot 4 still holds the
            // strict default set before the branches.
            strRet[0] ="";
            strRet[1] ="";          
            strRet[2] ="";      
            strRet[3] ="";
        	
        }
		// The same array is returned on every path, including the unmatched one.
		return strRet;
	}

}
