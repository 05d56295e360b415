package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the asset statistics rows for securities and derivatives on a traditional valuation
 * sheet. Each row carries cost, market value and valuation gain or loss, in both original and
 * portfolio currency.
 */
public class AdmSecAssetStats extends AbAssetStats {
	
    /**
     * Portfolio code bound into every port placeholder of both inserts.
     */
    private String port = null;
    /**
     * Statistics date, bound (as a java.sql.Date) into the row itself, the plan-validity check,
     * the price and rate lookups, the income lookup and the stock filter.
     */
    private Date assetStatsDate = null;
    
    
    /**
     * 传统估值表 证券类 衍生品类 资产统计
     * 成本 Cost  市值MV  估增/估减 IV 
     * 
     */
    private void yspSecAssetOper() throws SQLException {
    	
    	// 组装证券类资产统计业务
		String secActStr = getStockActItemSql(AccountItems.YSGJ_GYBD.name());

    	// 证券投资类：市值 行情取  期货、期权取市值数量*结算价，套息债券处理
    	String secSqlStr;

        // Placeholder order here must match valueList exactly: stats date, port, then the four
        // holding-to-maturity flags in the four CASE columns, then the FROM and WHERE placeholders
        // in text order. For futures and options (QH/QQ) with a positive N_FV_ISSUE, the fallback
        // unit price is also divided by it. For example, cost 30000, amount 10 and N_FV_ISSUE 300
        // give 10.00. A zero amount yields 0 instead of dividing.
        secSqlStr = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, " +
            " ?, ?," + 
            " 'SEC'," +
            " nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY," +
            " (CASE WHEN (F.C_SEC_VAR_CODE LIKE 'QH%' OR F.C_SEC_VAR_CODE LIKE 'QQ%') AND F.N_FV_ISSUE > 0 " +
            "	THEN  ABS(NVL2(D.N_VA_PRICE, D.N_VA_PRICE, " +
            "	DECODE(A.N_AMOUNT,            	 		0,            	 		0,ROUND(A.N_ORIG_MONEY / A.N_AMOUNT/F.N_FV_ISSUE, 2)))) " +
            "	ELSE " +
            " ABS(NVL2(D.N_VA_PRICE,D.N_VA_PRICE,DECODE(A.N_AMOUNT,0,0,ROUND(A.N_ORIG_MONEY / A.N_AMOUNT, 2)))) END) AS N_VA_PRICE, " +
            " NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1) , " +
            " CASE WHEN (A.C_SEC_VAR_CODE LIKE 'QH%' OR A.C_SEC_VAR_CODE LIKE 'QQ%') " +
            " THEN ABS(A.N_AMOUNT) ELSE " +
            " A.N_AMOUNT END AS N_AMOUNT, " +
            " round(A.N_ORIG_MONEY,2), " +
            " case when ((A.C_SEC_VAR_CODE like 'ZQ%'   and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) else  round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2)  end AS N_ORIG_MV, " +
			" case when ((A.C_SEC_VAR_CODE like 'ZQ%'   and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_ORIG_MONEY,0), 2) else round(NVL(C.N_ORIG_MONEY, 0),2) end AS N_ORIG_IV, " +
            " round(A.N_PORT_MONEY,2), " +
            " case when ((A.C_SEC_VAR_CODE like 'ZQ%'  and A.C_DV_INVEST_CLS = 'IC_HM' )or (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT, 2) else round(A.N_PORT_MONEY + NVL (C.N_PORT_MONEY, 0),2) end AS N_PORT_MV, " +
			" case when ((A.C_SEC_VAR_CODE like 'ZQ%'  and A.C_DV_INVEST_CLS = 'IC_HM' )or  (A.C_SEC_VAR_CODE like 'XH%' and A.C_DV_INVEST_CLS = ' ')) " +
			" and ? = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(A.N_PORT_MONEY,0), 2) else round(NVL(C.N_PORT_MONEY, 0),2) end AS N_OPORT_IV, " + 

            " A.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') ," +
            " A.C_KM_CODE, A.C_KM_NAME, NVL(A.C_DV_KM_CLS,' ')," +
            " A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.C_DTA_CODE," +
            " A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_DAI_CODE, A.C_CA_CODE, " +
            " A.C_FEE_CODE, A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, " +
            " A.C_TD_CHAN_CODE, D.C_SUSPENSION," +
            " (case " +
  			" 	when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' ' " +
	        " when G.N_INCOME_AT_DUE = 0 THEN ' '  " +
	        " when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE)  " +
		    " else   0 || TO_CHAR(G.N_INCOME_AT_DUE) " +
		    " end), " +
            " A.C_KM_CODE_T," +
            
            " NVL(D.N_PRICE_CLOSE,0)," +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
            " case " +
        	" when A.N_AMOUNT is null then 0 " +
        	" when A.N_AMOUNT = 0 then 0 " +
        	" when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(A.N_ORIG_MONEY / A.N_AMOUNT + NVL(F.N_FV_ISSUE,0),2) " +
        	" else round(A.N_ORIG_MONEY / A.N_AMOUNT,2) " +
        	" end, " +
			" round(A.N_ORIG_MONEY,2), " +
            " round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2) , " +
            
			" NVL(D.N_PRICE_BUY,0), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_BUY * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +

            " NVL(D.N_PRICE_SELL,0), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_SELL * A.N_AMOUNT),2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2), " +
            
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT),2)- round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_CLOSE,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +
            " 0 , " +
            " round(A.N_ORIG_MONEY + NVL (C.N_ORIG_MONEY, 0),2)- round(A.N_PORT_MONEY,2), " +
			" round(DECODE(D.N_PRICE_BUY,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_BUY * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_BUY,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_BUY * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_ORIG_MONEY,0,A.N_ORIG_MONEY, D.N_PRICE_SELL * A.N_AMOUNT),2) - round(A.N_ORIG_MONEY,2), " +
            " round(DECODE(D.N_PRICE_SELL,NULL,A.N_PORT_MONEY,0,A.N_PORT_MONEY, D.N_PRICE_SELL * A.N_AMOUNT * NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)),1)),2)- round(A.N_PORT_MONEY,2), " + 

            " D.N_PRICE_DIGIT AS N_PRICE_DIGIT " +
                
            " FROM T_D_AI_STOCK A " +
			" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
			" CROSS JOIN ( " +
				" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
				" where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
				" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
			" LEFT JOIN " +
				" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
				" from t_f_sc_km t " +
				" where t.n_check_state = 1 and n_order = 0) km " +
			" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
            " LEFT JOIN (" + secActStr + ") C ";
        
        // C is the valuation add-on from the YSGJ_GYBD account item. It is a LEFT JOIN, so a
        // missing add-on leaves NVL(C.*, 0) and the market value falls back to cost.
        secSqlStr = secSqlStr + " ON (   A.C_DC_CODE = C.C_DC_CODE";
        secSqlStr = secSqlStr + " AND A.C_SEC_CODE = C.C_SEC_CODE";
        secSqlStr = secSqlStr + " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)";
        
        // These conditions sit outside the parentheses but are still part of the ON clause for C,
        // so all eight keys must match.
        secSqlStr = secSqlStr + " AND A.C_MKT_CODE = C.C_MKT_CODE";
        secSqlStr = secSqlStr + " AND A.C_DTA_CODE = C.C_DTA_CODE";
        secSqlStr = secSqlStr + " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE";
        secSqlStr = secSqlStr + " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR";
        secSqlStr = secSqlStr + " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS";

        secSqlStr = secSqlStr + " LEFT JOIN";
        // D is the day's 'P' price row. A portfolio-specific row and a blank-portfolio row can
        // both match, and either one will join.
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D";
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)";

        secSqlStr = secSqlStr + " LEFT JOIN";
        // E is the market-independent rate (blank C_MKT_CODE). H is the market-specific rate and
        // wins through NVL(H, E). With neither, the rate is 1.
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E";
        secSqlStr = secSqlStr + " ON (A.C_DC_CODE = E.C_VAL_PR_CODE )";

        secSqlStr = secSqlStr + " LEFT JOIN";
        secSqlStr = secSqlStr + " (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR";
        secSqlStr = secSqlStr + " WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H";
        secSqlStr = secSqlStr + " ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE";
        
        secSqlStr = secSqlStr + " LEFT JOIN" ;
        // F supplies the security name, variety and N_FV_ISSUE used by the futures and options
        // price logic. Only checked rows (N_CHECK_STATE = 1) count.
        secSqlStr = secSqlStr + " (SELECT C_SEC_CODE,C_SEC_NAME,C_SEC_VAR_CODE, N_FV_ISSUE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F" ;
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = F.C_SEC_CODE)" ;
        
        //债券 对其存在派息处理
        secSqlStr = secSqlStr + " LEFT JOIN" ; 
    	// G picks the due income by interest mode: after-tax for AF_TAX, pre-tax for PF_TAX, and
    	// after-tax for anything else.
    	secSqlStr = secSqlStr + " (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, "; 
        secSqlStr = secSqlStr + " case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ";
        secSqlStr = secSqlStr + " when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ";
        secSqlStr = secSqlStr + " ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE " ;
        secSqlStr = secSqlStr + " from R_P_CO_FI_ACT_IMCOME a ";
        secSqlStr = secSqlStr + " left join T_D_SV_FI_INCOME b ";
        secSqlStr = secSqlStr + " on a.c_sec_code = b.c_sec_code ";
        secSqlStr = secSqlStr + " where b.N_CHECK_STATE = 1 ";
        secSqlStr = secSqlStr + " AND b.d_income = ? ) G ";
        secSqlStr = secSqlStr + " ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls)" ;

    	// Rows whose year-month ends in '00' are excluded. Only the YSGJ_CB cost rows of SEC-class
    	// items for this portfolio and date are inserted here.
    	secSqlStr = secSqlStr + " WHERE substr(a.c_year_month,-2,2) <> '00' and  B.C_STOCK_CLS = 'SEC'" ;
        secSqlStr = secSqlStr + "  AND A.C_PORT_CODE = ?";
        secSqlStr = secSqlStr + "  AND A.D_STOCK = ?";
        secSqlStr = secSqlStr + "  AND A.C_DAI_CODE ='YSGJ_CB'";
       
        
		// 拼接插入资产统计表的语句
        String insertAssetSql = this.getInsertAssetStatsSql();
        // The SELECT is wrapped in parentheses and appended to the insert-column list. Its column
        // count and order must track getInsertAssetStatsSql.
        String sql = insertAssetSql + " (" + secSqlStr +")";
        
        // Converted once and reused for every date placeholder in both inserts.
        java.sql.Date utilDate = YssFun.toSqlDate(assetStatsDate);
		ArrayList<Object> valueList = new ArrayList<Object>();
		valueList.add(utilDate);
		valueList.add(port);

		Object cydq = null; // 持有到期类资产市值是否取行情*数量
		// Parameters are loaded lazily, only when nothing has been loaded yet. A load failure is
		// logged as a warning, and the flag check below still runs.
		if(this.statsParams.keySet().size() == 0) {
			try {
				this.getActSummaryParams(port, assetStatsDate);
			} catch (YssException e) {
                detailLog.setBusiItemName("\u8b66\u544a");
                detailLog.createWarnTableLog("\u7edf\u8ba1\u5206\u6790\u83b7\u53d6\u53c2\u6570\u5931\u8d25\uff1a" + e.getMessage());
				logger.debug("\u7edf\u8ba1\u5206\u6790\u83b7\u53d6\u53c2\u6570\u5931\u8d25\uff1a" + e.getMessage());
			}
		}
		if(this.statsParams != null) {
			if (this.statsParams.get("SV_ZB_CYDQ_SZL") != null) {
				cydq = this.statsParams.get("SV_ZB_CYDQ_SZL"); 
			}
		}
		// A missing SV_ZB_CYDQ_SZL falls back to "0". The CASE columns then take cost plus the
		// add-on instead of price × amount, and the gain or loss comes from C.
		if(cydq == null) {
            detailLog.setBusiItemName("\u8b66\u544a");
            detailLog.createWarnTableLog("\u884d\u751f\u54c1\u7c7b\u8d44\u4ea7\u7edf\u8ba1\u83b7\u53d6\u6838\u7b97\u53c2\u6570\uff1a\u6301\u6709\u5230\u671f\u7c7b\u8d44\u4ea7\u5e02\u503c\u5217\u662f\u5426\u7b49\u4e8e\u884c\u60c5*\u6570\u91cf\u5931\u8d25");
			cydq = "0";
		}
		
		// Four copies, one for each "? = '1'" in N_ORIG_MV, N_ORIG_IV, N_PORT_MV and N_OPORT_IV.
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());
		valueList.add(cydq.toString());

		// Port and date for the exec plan subquery (C_PORT_CODE = ? and ? between D_BEGIN and
		// D_END).
		valueList.add(port);
		valueList.add(utilDate);
		// These two fill the slot where secActStr is spliced in, ahead of D. Changing that
		// subquery's placeholders shifts every later binding.
		valueList.add(port);
		valueList.add(utilDate);
		// Date then port, for D, E and H in turn.
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		// Income date for G, followed by the WHERE clause's port and date.
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		
        // Stays 0 when the insert throws. The error is only logged as a warning, and the offset
        // insert below still runs.
        int count = 0;
        try {
        	count = QueryRunner.update(conn, sql, valueList);
        } catch (Exception e) {
            detailLog.setBusiItemName("\u8b66\u544a");
            detailLog.createWarnTableLog("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e\u5931\u8d25 " + e.getMessage());
        }
        logger.debug("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e" + count + "\u6761\u8bb0\u5f55");
        
        // 冲抵成本
    	 String secActYzjStr = this.getStockActItemSql(AccountItems.YSGJ_CDCB.name());
    	 // This second insert writes the offset-cost (YSGJ_CDCB) rows. Every price column is 0,
    	 // and both market value and gain or loss equal the C amounts. The statement uses an inner
    	 // JOIN to C, so stock rows without an offset entry produce nothing.
    	 String secSqlYzjStr = "SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, " +
         " ?, ?," + 
		" 'SEC'," +
		" nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY," +
		" 0 , " + 
		" NVL2(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR), " +
		" F_EXPRESS(NVL(H.C_RATE_EXPR,E.C_RATE_EXPR)), 1), " + 
		" 0 , " +
		" C.N_ORIG_MONEY, C.N_ORIG_MONEY, 0, C.N_PORT_MONEY, C.N_PORT_MONEY, 0, " +
		" C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , " +
		" C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), " + 
		" C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, C.C_MKT_CODE, C.C_DTA_CODE, " + 
		" C.C_DV_ISSUE_MODE, C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, A.C_CA_CODE, A.C_FEE_CODE, " +
		" A.C_NET_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, " + 
		" ' ', 0 , " +
		" C.C_KM_CODE_T, " +
		
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, C.N_ORIG_MONEY,  C.N_PORT_MONEY, " +
		" 0, 0, 0, " +

		" 0, 0, 0, 0, 0, 0 " + 
            
		" FROM T_D_AI_STOCK A " +
		" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " +
		" CROSS JOIN ( " +
			" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA " +
			" where C_PORT_CODE = ? and ? between D_BEGIN and D_END " +
			" and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec " +
		" LEFT JOIN " +
			" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way " +
			" from t_f_sc_km t " +
			" where t.n_check_state = 1 and n_order = 0) km " +
		" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T " +
		" LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'YSGJ_CDCB') B1 ON 1 = 1 " + 
		" JOIN (" + secActYzjStr + ") C " +	
		" ON (   A.C_DC_CODE = C.C_DC_CODE " +
		" AND A.C_SEC_CODE = C.C_SEC_CODE " +
		" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE) " +
		" AND A.C_MKT_CODE = C.C_MKT_CODE " +
		" AND A.C_DTA_CODE = C.C_DTA_CODE " +
		" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE " +
		" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR " +
		" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS " +
		" LEFT JOIN " +
		" (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F " +
		" ON (A.C_SEC_CODE = F.C_SEC_CODE) " +
		" LEFT JOIN " +
		" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR " +
		" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE = ' ') E " +
		" ON (A.C_DC_CODE = E.C_VAL_PR_CODE ) " +
		" LEFT JOIN " +
		" (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR " +
		" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND C_MKT_CODE != ' ') H " +
		" ON (A.C_DC_CODE = H.C_VAL_PR_CODE ) AND A.C_MKT_CODE = H.C_MKT_CODE " +
		" WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'" +
		"  AND A.C_PORT_CODE = ?" +
		"  AND A.D_STOCK = ?" +
		"  AND A.C_DAI_CODE ='YSGJ_CDCB'";	
		// Must produce the same column layout as the first insert, because both go through
		// getInsertAssetStatsSql.
		String sqlyzj = this.getInsertAssetStatsSql() + " (" + secSqlYzjStr +")";
		
		// A fresh list, since this statement has no flag placeholders. The order is stats date and
		// port for the select, port and date for exec, and port and date where secActYzjStr sits.
		// Then come date and port for E, date and port for H, and port and date for the WHERE
		// clause.
		valueList = new ArrayList<Object>();
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(utilDate);
		valueList.add(port);
		valueList.add(port);
		valueList.add(utilDate);
		
		// As with the first insert, a failure is only logged and processing continues.
		try {
			count = QueryRunner.update(conn, sqlyzj, valueList);
		} catch (Exception e) {
			detailLog.setBusiItemName("\u8b66\u544a");
			detailLog.createWarnTableLog("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u51b2\u62b5\u6210\u672c-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e\u5931\u8d25 " + e.getMessage());
		}
		logger.debug("\u63d2\u5165\u8bc1\u5238\u7c7b-\u884d\u751f\u54c1\u7c7b-\u51b2\u62b5\u6210\u672c-\u8d44\u4ea7\u7edf\u8ba1\u6570\u636e" + count + "\u6761\u8bb0\u5f55");
    }
}
