package com.brabelor.pub.util;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

public class CashTool {

	/**
	 * <p>Description: 根据资金项目代码获取对应的查询条件</p>
	 * <pre>
	 * 数据表，	金额字段名，	查询SQL语句，	日期字段名，	交易日期条件，	费用表
	 * 数组：[0:tablename,1:valuefiledName,2:queryCondSql,3:datefieldName,4:tradeDateCond,5:feeTableName]
	 * 注意：查询SQL语句必须是以" AND "开始
	 * </pre>
	 * @param cashItemQuery 资金项目查询条件
	 * @param isQDII 为 "PT" 时使用 QDII 的到期金额计算方式
	 * @return 查询条件数组
	 */
	public static String[] getQueryCond(CashItemQuery cashItemQuery,String isQDII) {
		// A null cashItemQuery fails here with a NullPointerException. A null item code is
		// handled: every branch below calls equals on a literal, so null matches nothing and
		// reaches the final else.
		String cashItemCode = cashItemQuery.getC_CASH_ITEM_CODE();
		// Fixed layout of six slots: 0 is the table, 1 is the amount expression, 2 is the extra
		// condition, 3 is the date column, 4 is the trade-date condition and 5 is the fee table.
		// Callers index by position, so the order must not change.
		String[] queryCond = new String[6];
		// Default date filter on the trade date: strictly earlier than the bound parameter, so
		// trades on that day are left out. Branches that must include the day replace this with
		// "<= ?". The caller binds exactly one parameter for this slot.
		queryCond[4] = " AND D_TRADE < ? ";
		// Empty means no fee table is joined. Only the branches that name T_D_AC_TRADE_IVT_FEE
		// change it.
		queryCond[5] = "";
		if ("ZQJY_BUY".equals(cashItemCode)) { //证券买入   
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			// The type filter C_TD_TYPE is always paired with the detail-code filter C_DT_CODE.
			// Whatever appendQueryCondition returns is concatenated directly onto the literal, so
			// it must begin with its own leading space and AND when non-empty.
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			// Only this family of IVT trade items names a fee table. Items without this line keep
			// the empty default.
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("ZQJY_SELL".equals(cashItemCode)) {//证券卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX','ZQJY_HS')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("JJJY_BUY".equals(cashItemCode)) {//基金买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("JJJY_SELL".equals(cashItemCode)) {//基金卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("GPJY_BUY".equals(cashItemCode)) {//股票买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("GPJY_SELL".equals(cashItemCode)) {//股票卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("HGJY_NHG".equals(cashItemCode)) {//逆回购
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("HGJY_ZHG".equals(cashItemCode)) {//正回购
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("QZJY_BUY".equals(cashItemCode)) { //权证买入   
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'"+appendQueryCondition(cashItemQuery);
			// No fee table is set for warrant, futures, OTC, IPO, dividend or deposit items, so
			// slot 5 stays empty for them.
			queryCond[3] = "D_SETT_FACT";
		} else if ("QZJY_SELL".equals(cashItemCode)) {//权证卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("QHJY_BUY".equals(cashItemCode)) {//期货买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("QHJY_SELL".equals(cashItemCode)) {//期货卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("CWSS_BUY".equals(cashItemCode)) {//场外收申入账
			// OTC subscription items read the SALE table. Application codes (RGSQ, SGSQ) use the
			// trade amount N_TD_MONEY, while confirmation codes use N_SETT_MONEY_DUE.
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("CWSS_SELL".equals(cashItemCode)) {//场外收申出账
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The IN list is split across two concatenated literals. The result is the same single
			// condition as a one-piece string.
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN"+"('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XGSG_QR".equals(cashItemCode)) {//新股申购出账
			// IPO items read T_D_AC_TRADE_IPO. Application (SQ) codes use N_TD_MONEY, and
			// confirmation (QR) codes use N_SETT_MONEY_DUE.
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XGSG_SQ".equals(cashItemCode)) {//新股申购入账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XZSG_QR".equals(cashItemCode)) {//新债申购出账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XZSG_SQ".equals(cashItemCode)) {//新债申购入账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("DJPX".equals(cashItemCode)) {//股票分红派息
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("HGJY_ZHG_SQ".equals(cashItemCode)) {//正回购开放期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// Repo open-period and maturity legs are told apart only by C_DV_TYPE_SUB, 'HGJY_SQ'
			// versus 'HGJY_DQ'. Both legs share the same C_DT_CODE.
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' "+appendQueryCondition(cashItemQuery);
			// Repo and deposit legs are dated by their scheduled date D_SETT_DUE, not the actual
			// D_SETT_FACT used for ordinary trades.
			queryCond[3] = "D_SETT_DUE";
		} else if ("HGJY_ZHG_ZR".equals(cashItemCode)) {//正回购转让出账
			// Empty strings, not null: for this item the caller gets blank table, amount,
			// condition and date, with the default slots 4 and 5 left unchanged.
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_ZHG_ZQ".equals(cashItemCode)) {//正回购转取出账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_ZHG_DQ".equals(cashItemCode)) {//正回购到期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
			// For "PT", slots 1 and 4 are written with the SQ. and DQ. prefixes. The caller's SQL
			// must then alias the open-period row as SQ and the maturity row as DQ, or these
			// fragments will not resolve. Slot 2 keeps its unprefixed columns.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				// Under "PT" the date column moves from the due date to the actual settlement
				// date, to match the CASE above, which keys on DQ.D_SETT_FACT.
				queryCond[3] = "D_SETT_FACT";
				// Under "PT" the trade-date bound becomes inclusive and is taken from the SQ row
				// rather than the default unqualified D_TRADE.
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		} else if ("HGJY_NHG_SQ".equals(cashItemCode)) {//逆回购开放期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		} else if ("HGJY_NHG_ZR".equals(cashItemCode)) {//逆回购转到期入账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_NHG_ZQ".equals(cashItemCode)) {//逆回购转取入账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_NHG_DQ".equals(cashItemCode)) {//逆回购到期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
			// Same "PT" rewrite as the positive repo maturity branch: the CASE amount, the
			// D_SETT_FACT date and an inclusive SQ.D_TRADE bound. The query must alias SQ and DQ.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		} else if ("CJJY_CR_SQ".equals(cashItemCode)) {//存入开放期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'"+appendQueryCondition(cashItemQuery);
			// Open-period deposit amounts are the trade principal, dated by the first settlement
			// date D_SETT_FIRST.
			queryCond[3] = "D_SETT_FIRST";
		} else if ("CJJY_CR_ZR".equals(cashItemCode)) {//存入转让出账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CR_ZQ".equals(cashItemCode)) {//存入转取出账 
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CR_DQ".equals(cashItemCode)) {//存入到期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		} else if ("CJJY_CC_SQ".equals(cashItemCode)) {//存出开放期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		} else if ("CJJY_CC_ZR".equals(cashItemCode)) {//存出转让入账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CC_ZQ".equals(cashItemCode)) {//存出转取入账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CC_DQ".equals(cashItemCode)) {//存出到期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}  else if("CN_QZJY_BUY".equals(cashItemCode)){ //权证买入 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The CN_ and CW_ prefixed items do not call appendQueryCondition. Their condition
			// depends only on the item code, split by whether C_MKT_CODE is in the listed domestic
			// codes.
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QZJY_BUY".equals(cashItemCode)){ //权证买入 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// NOT IN leaves out rows whose C_MKT_CODE is NULL, because NULL NOT IN (...) is never
			// true in SQL. Such rows fall into neither the CN_ item nor the CW_ item.
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XZSG_SQ".equals(cashItemCode)){ //国内新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			// Issue-mode prefix 'WSS_WS%' selects this item. The paired CW_ item uses 'WSS_WX%',
			// so rows matching neither prefix are counted by neither.
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XZSG_SQ".equals(cashItemCode)){ //其它新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XGSG_SQ".equals(cashItemCode)){ //国内新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XGSG_SQ".equals(cashItemCode)){ //其它新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CJJY_CR_DQ".equals(cashItemCode)){ //国内存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_CJJY_CR_DQ".equals(cashItemCode)){ //其他存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_QHJY_BUY".equals(cashItemCode)){ //期货建仓金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QHJY_BUY".equals(cashItemCode)){ //期货建仓金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CWSS_BUY".equals(cashItemCode)){ //场外申购金额  int
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_CWSS_BUY".equals(cashItemCode)){ //场外申购金额  other
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')  AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_JJJY_BUY".equals(cashItemCode)){ //基金申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// In this split, XSHE ETF rows (JJ_KFS_ETF) are excluded from the domestic item and
			// counted by the SZ_ETF_BUY/SELL items instead. AMEX and XHKG count as domestic here.
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR (C_MKT_CODE IN ('AMEX','XHKG'))) ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_BUY".equals(cashItemCode)){ //基金申购金额   other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The exclusion list must mirror the CN_ inclusion above, AMEX and XHKG included, so
			// that each non-null market lands in one item only.
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_GPJY_BUY".equals(cashItemCode)){ //股票申购金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// In the CN_/CW_ stock, bond and fund trade items, AMEX and XHKG are grouped with the
			// domestic codes. The _CN/_CW suffixed items further down use only XSHE and XSHG.
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_BUY".equals(cashItemCode)){ //股票申购金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN  ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_BUY".equals(cashItemCode)){// 证券投资申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_BUY".equals(cashItemCode)){// 证券投资申购金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_HGJY_NHG_SQ".equals(cashItemCode)){ //国内逆回购开放期  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_HGJY_NHG_SQ".equals(cashItemCode)){ //其他逆回购开放期  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_HGJY_ZHG_DQ".equals(cashItemCode)){//国内正回购到期金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// NVL maps each null part to 0, so a row with no income or interest still yields its
			// principal instead of a null sum. For example, 50000, null, null gives 50000.
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			// Without "PT", the maturity amount comes from the open-period row (C_DV_TYPE_SUB =
			// 'HGJY_SQ') and is dated by its first settlement date.
			queryCond[3] = "D_SETT_FIRST";//首期
			// The "PT" rewrite leaves slot 2 filtering on 'HGJY_SQ', while slot 1 reads DQ and SQ
			// columns. The caller's join has to supply both aliases.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CW_HGJY_ZHG_DQ".equals(cashItemCode)){//其他正回购到期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CN_CJJY_CC_SQ".equals(cashItemCode)){//国内存出开放期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CW_CJJY_CC_SQ".equals(cashItemCode)){//其他存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CN_CWSS_SELL".equals(cashItemCode)){ //国内场外卖出金额  int
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_CWSS_SELL".equals(cashItemCode)){ //其他场外卖出金额 other
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_QZJY_SELL".equals(cashItemCode)){// 国内权证卖出回收  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QZJY_SELL".equals(cashItemCode)){// 其他权证卖出回收 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CJJY_CR_SQ".equals(cashItemCode)){ //国内存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CW_CJJY_CR_SQ".equals(cashItemCode)){ //其它存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CN_QHJY_SELL".equals(cashItemCode)){ //期货平仓金额   int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QHJY_SELL".equals(cashItemCode)){ //期货平仓金额	other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_GPJY_SELL".equals(cashItemCode)){ //股票回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_SELL".equals(cashItemCode)){ //股票回收金额	other 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_SELL".equals(cashItemCode)){// 证券卖出回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// This list omits 'ZQJY_DF', which the unsplit ZQJY_SELL item includes. DF is reported
			// separately by CN_ZQJY_DF and CW_ZQJY_DF.
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_SELL".equals(cashItemCode)){// 证券卖出回收金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_JJJY_SELL".equals(cashItemCode)){//基金卖出回收 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR C_MKT_CODE IN ('AMEX','XHKG')) ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_SELL".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_XGSG_QR".equals(cashItemCode)){//国内新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XGSG_QR".equals(cashItemCode)){//其它新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XZSG_QR".equals(cashItemCode)){ //国内新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XZSG_QR".equals(cashItemCode)){ //其它新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_HGJY_ZHG_SQ".equals(cashItemCode)){ //国内正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_HGJY_ZHG_SQ".equals(cashItemCode)){//其他正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_HGJY_NHG_DQ".equals(cashItemCode)){ //国内逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";//首期
			// Unlike the positive repo "PT" branches, this one also replaces slot 2. It switches
			// the row filter from 'HGJY_SQ' to 'HGJY_DQ' while keeping the domestic market
			// restriction.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				// The market restriction must be repeated here, because this assignment overwrites
				// the whole slot-2 string written above.
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CW_HGJY_NHG_DQ".equals(cashItemCode)){//其他逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";//首期
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				// Same overwrite as the domestic branch, keeping the NOT IN market restriction.
				// Dropping it would mix domestic rows into this item.
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CN_CJJY_CC_DQ".equals(cashItemCode)){//国内存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_CJJY_CC_DQ".equals(cashItemCode)){//其他存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_DJPX_GP".equals(cashItemCode)){ //分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The security variety prefix decides the dividend item: 'GP%' rows go here, 'ZQ%'
			// rows to the bond items, and everything else to DJPX_QT.
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			// Dividend items include the trade date itself through an inclusive bound, replacing
			// the default strict one.
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CW_DJPX_GP".equals(cashItemCode)){//分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CN_DJPX_ZQ".equals(cashItemCode)){ //分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CW_DJPX_ZQ".equals(cashItemCode)){//分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CN_ZQJY_DF".equals(cashItemCode)){ // 证券_大宗交易地方  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// The actual settled amount is preferred, falling back to the due amount while
			// N_SETT_MONEY_FACT is null. For example, fact null and due 8000 gives 8000, and fact
			// 7990 gives 7990.
			queryCond[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_DF".equals(cashItemCode)){//证券_大宗交易地方 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CN_ZQJY_HBFX".equals(cashItemCode)){// 证券_换保返息  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_HBFX".equals(cashItemCode)){//证券_换保返息 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_CFTY_DQ".equals(cashItemCode)){ //存放同业到期入账
			queryCond[0]="T_D_AC_TRADE_DEP";
			// Plain SQL addition without NVL: if either column is NULL on a row, that row's amount
			// is NULL. For example, 100000 + null gives NULL, not 100000.
			queryCond[1]="N_TD_MONEY + N_SETT_MONEY_DUE";
			queryCond[2]=" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB ='CKTZ_DQ' ";
			queryCond[3]="D_SETT_FACT";
			queryCond[4]=" AND D_TRADE <= ? ";
			// Under "PT", slot 3 stays D_SETT_FACT, and slot 2 still carries unprefixed column
			// names.
			if("PT".equals(isQDII)){
				// Settled maturity gives the principal plus income from DQ. An unsettled row whose
				// SQ.C_DV_RTA is 'RTA_INC' gives the principal plus N_RATE. Any other row gives
				// the principal alone. For example, 200000 + 1500 gives 201500 on the second path,
				// or 200000 on the third.
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN DQ.N_TD_MONEY + DQ.N_INCOME " +
				         " WHEN SQ.C_DV_RTA = 'RTA_INC' THEN SQ.N_TD_MONEY + SQ.N_RATE ELSE SQ.N_TD_MONEY END";//QDII到期入账金额计算公式
				// The inclusive bound is qualified with SQ so it stays unambiguous once the SQ and
				// DQ rows are joined.
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			} 
		}else if("SZ_ETF_SELL".equals(cashItemCode)){//深圳市场卖出ETF金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// Deep ETF items need all three checks to match: fund variety JJ_KFS_ETF, market XSHE,
			// and the buy or sell detail codes. They complement the CN_JJJY split.
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("SZ_ETF_BUY".equals(cashItemCode)){//深圳市场买入ETF金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";			
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("DJPX_GP".equals(cashItemCode)){ //分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("DJPX_ZQ".equals(cashItemCode)){ //分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("DJPX_QT".equals(cashItemCode)){//分红派息_其他
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// Both NOT LIKE tests are false when C_SEC_VAR_CODE is NULL, so dividend rows with no
			// variety code match none of GP, ZQ or QT.
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND (C_SEC_VAR_CODE NOT LIKE 'ZQ%' AND C_SEC_VAR_CODE NOT LIKE 'GP%') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("GPJY_SELL_CN".equals(cashItemCode)){ //股票回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The _CN/_CW suffixed items combine the market split with appendQueryCondition, and
			// use only XSHE and XSHG as domestic.
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("GPJY_SELL_CW".equals(cashItemCode)){ //股票回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_SELL_CN".equals(cashItemCode)){// 证券卖出回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_SELL_CW".equals(cashItemCode)){// 证券卖出回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("JJJY_SELL_CN".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("JJJY_SELL_CW".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_DF_CN".equals(cashItemCode)){ // 证券_大宗交易地方
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// Unlike CN_ZQJY_DF, this suffixed variant reads only N_SETT_MONEY_DUE, with no
			// fallback to the actual amount.
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_DF_CW".equals(cashItemCode)){ //证券_大宗交易地方
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_HBFX_CN".equals(cashItemCode)){// 证券_换保返息
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_HBFX_CW".equals(cashItemCode)){//证券_换保返息
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("HGJY_ZHG_SQ_CN".equals(cashItemCode)){ //国内正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_ZHG_SQ_CW".equals(cashItemCode)){//其他正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_DQ_CN".equals(cashItemCode)){ //国内逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_DQ_CW".equals(cashItemCode)){//其他逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("XGSG_QR_CN".equals(cashItemCode)){//国内新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XGSG_QR_CW".equals(cashItemCode)){//其它新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_QR_CN".equals(cashItemCode)){ //国内新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_QR_CW".equals(cashItemCode)){ //其它新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_SELL_CN".equals(cashItemCode)){// 国内权证卖出回收 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_SELL_CW".equals(cashItemCode)){// 其他权证卖出回收 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_SELL_CN".equals(cashItemCode)){ //国内场外卖出金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_SELL_CW".equals(cashItemCode)){//其他场外卖出金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_SELL_CN".equals(cashItemCode)){ //国内期货平仓金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_SELL_CW".equals(cashItemCode)){ //其他期货平仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CJJY_CR_SQ_CN".equals(cashItemCode)){ //国内存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			// This suffixed item does not filter C_DV_TYPE_SUB, while CN_CJJY_CR_SQ restricts rows
			// to 'CJJY_SQ'.
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CR_SQ_CW".equals(cashItemCode)){ //其它存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CC_DQ_CN".equals(cashItemCode)){//国内存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CC_DQ_CW".equals(cashItemCode)){//其他存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("GPJY_BUY_CN".equals(cashItemCode)){ //股票申购金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("GPJY_BUY_CW".equals(cashItemCode)){ //股票申购金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("ZQJY_BUY_CN".equals(cashItemCode)){// 证券投资申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("ZQJY_BUY_CW".equals(cashItemCode)){//证券投资申购金额	other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("JJJY_BUY_CN".equals(cashItemCode)){ //基金申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE IN ('XSHE','XSHG') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("JJJY_BUY_CW".equals(cashItemCode)){ //基金申购金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZHG_DQ_CN".equals(cashItemCode)){//国内正回购到期金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_ZHG_DQ_CW".equals(cashItemCode)){//其他正回购到期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_SQ_CN".equals(cashItemCode)){ //国内逆回购开放期  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_SQ_CW".equals(cashItemCode)){ //其他逆回购开放期  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("XGSG_SQ_CN".equals(cashItemCode)){//国内新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT"; 
		}else if("XGSG_SQ_CW".equals(cashItemCode)){//其他新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_SQ_CN".equals(cashItemCode)){ //国内新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT"; 
		}else if("XZSG_SQ_CW".equals(cashItemCode)){ //其他新债申购金额 
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_BUY_CN".equals(cashItemCode)){ //权证买入   int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_BUY_CW".equals(cashItemCode)){ //权证买入  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_BUY_CN".equals(cashItemCode)){ //场外收申金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_BUY_CW".equals(cashItemCode)){//场外收申金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_BUY_CN".equals(cashItemCode)){ //国内期货建仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_BUY_CW".equals(cashItemCode)){ //其他建仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CJJY_CR_DQ_CN".equals(cashItemCode)){ //国内存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CR_DQ_CW".equals(cashItemCode)){ //其他存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CC_SQ_CN".equals(cashItemCode)){//国内存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CC_SQ_CW".equals(cashItemCode)){//其他存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}
		else if("HGJY_GP_ZHG_DQ_DE".equals(cashItemCode)){//正回购到期到期直接计算金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// The type 'HGJY_GP' is matched together with sub-type 'HGJY_CSHG'. The amount is
			// principal plus income with no NVL, so a NULL N_INCOME makes the row's amount NULL.
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			// The security variety picks the product: 'HG_ZYS_GP' here, 'HG_ZYS_XY_ZQ' and
			// 'HG_ZYS_SF_ZQ' in the following branches.
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_ZHG_DQ".equals(cashItemCode)){//质押式正回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// This amount is meaningful only once actual and due settlement dates coincide, which
			// is why the date column is D_SETT_FACT.
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_GP_NHG_DQ_DE".equals(cashItemCode)){//逆回购到期到期直接计算金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_NHG_DQ".equals(cashItemCode)){//质押式逆回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_ZHG_DQ_SF".equals(cashItemCode)){//国债证金质押式正回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_SF_ZQ'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_NHG_DQ_SF".equals(cashItemCode)){//国债证金质押式逆回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_SF_ZQ'  ";
			queryCond[3] = "D_SETT_FACT";
		}else {
			// Unknown or null item codes end here. Slots 0 to 3 are empty strings, slot 4 keeps "
			// AND D_TRADE < ? " and slot 5 is empty. Callers should test slot 0 for emptiness
			// before building SQL.
			queryCond[0] = "" ;
			queryCond[1] = "" ;
			queryCond[2] = "" ;
			queryCond[3] = "" ;
		}
		// Slots 0 to 3 can come back as null for the CJJY ZR/ZQ codes, as empty strings for the
		// HGJY ZR/ZQ codes and unknown codes, or filled. Slots 4 and 5 are never null. Every
		// non-empty slot 2 starts with " AND ", so it can be appended directly after an existing
		// WHERE clause.
		return queryCond;
	}

}
