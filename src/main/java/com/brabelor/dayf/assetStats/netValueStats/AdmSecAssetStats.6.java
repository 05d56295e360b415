package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds asset statistics rows for one fund on one date with a single INSERT ... SELECT, using the
 * fund code and date held in the fields below.
 */
public class AdmSecAssetStats extends AbAssetStats {

    /** Fund code */
    private String port = null;
    /** Statistics date */
    private Date assetStatsDate = null;

    /**
     * Inserts the asset statistics of normal securities that have no cost record on the statistics date.
     *
     * @throws SQLException
     */
    private void normalSecNOCBAssetOper() throws SQLException {
        // Subquery for the fair value change ledger item. It is joined as C on the full security
        // key, so its placeholders are bound in the order it appears in the SQL.
        String gzzzSql = getStockActItemSql(AccountItems.ZQTZ_GYBD.name());
        // Subquery for the ledger item named by ZQTZ_YZJ, joined as C1. Its amounts feed the
        // fallback price and most of the fallback market values below.
        String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());
        // Quote subquery, joined as HQ. Its face value replaces the price only when the quote
        // quantity equals the latest earlier cost stock quantity (KCYE) and that face value is
        // non-zero. For example, KCYE 1000 and HQ 1000 with face value 100 gives a price of 100,
        // whatever D holds.
        String hqJySql = this.getHqJySql("=");
        // Selected columns must follow the column order of getInsertAssetStatsSql, because the
        // INSERT takes them by position. Adding, removing or moving a column shifts every later
        // value into the wrong target.
        StringBuilder normalSecSqlBuilder = new StringBuilder();
        // When the day's price and the latest earlier price are both null, the price is C1
        // original money divided by quantity, rounded to 2 places. For example, 1234.567 / 1000
        // gives 1.23. A zero quantity gives 0 instead of a division error. Every "?" in this
        // statement is positional and is bound by parList below.
        normalSecSqlBuilder.append(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B.N_FUND_WAY) as N_WAY,")
                .append(" CASE WHEN (NVL(KCYE.N_AMOUNT, 0) - NVL(HQ.N_AMOUNT, 0) = 0) AND (NVL(HQ.HQN_FV_ISSUE,0) != 0) THEN HQ.HQN_FV_ISSUE")
                .append(" ELSE(")
                .append(" CASE WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NOT NULL THEN prrank.N_VA_PRICE")// Fill with the last trading day price
                .append(" WHEN D.N_VA_PRICE IS NULL AND prrank.N_VA_PRICE IS NULL THEN ")
                .append(" DECODE(A.N_AMOUNT, 0, 0, ROUND((")
                .append("0 + NVL(C1.N_ORIG_MONEY, 0)")
                .append(") / A.N_AMOUNT, 2))")
                .append(" WHEN D.N_VA_PRICE = 0 AND A.C_SEC_VAR_CODE = 'JJ_KFS_HBX' THEN NVL(N_FV_ISSUE,1)")// Money market funds priced at zero use the face value
                .append(" ELSE D.N_VA_PRICE END")
                .append(" )END, ")
                .append(" NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1) ")// Exchange rate, 1 when no rate expression is set
                .append(" , ")
                .append("A.N_AMOUNT, round(")
                .append("0")
                .append(",2), case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name()).append("') THEN ROUND(NVL(A.N_ORIG_MONEY, 0), 2) else round(")
                .append("NVL(C.N_ORIG_MONEY, 0)")
                .append(", 2) end AS N_ORIG_MV, case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT != 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(")
                .append("NULL")
                .append(",0) - ")
                .append("NVL(C1.N_ORIG_MONEY, 0)")
                .append(", 2) when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT = 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT , 2) ")
                .append(" when A.C_DAI_CODE IN ('").append(AccountItems.ZQTZ_YZJ.name()).append("') THEN 0 ")
                .append(" else round(")
                .append("NVL(C.N_ORIG_MONEY, 0)")
                .append(", 2) end AS N_ORIG_IV, round(")
                .append("0")
                .append(",2) , case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT,2) else round(")
                .append("0 + NVL (C.N_PORT_MONEY, 0)")
                .append(" + NVL (C1.N_PORT_MONEY, 0),2) end AS N_PORT_MV, case when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT != 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT - NVL(")
                .append("NULL")
                .append(",0) - ")
                .append("NVL(C1.N_PORT_MONEY, 0)")
                .append(", 2) when A.C_SEC_VAR_CODE like 'ZQ%' and A.C_DV_INVEST_CLS = 'IC_HM' and ")
                .append("?")
                .append(" = '1' and A.N_AMOUNT = 0 then round(nvl(D.N_VA_PRICE,0) * A.N_AMOUNT , 2) ")
                .append(" when A.C_DAI_CODE IN ('").append(AccountItems.ZQTZ_YZJ.name()).append("') THEN 0 ")
                .append(" else round(")
                .append("NVL(C.N_PORT_MONEY, 0)")
                .append(", 2) end AS N_PORT_IV, A.C_SEC_CODE, ")
                .append("NVL(F.C_SEC_NAME,' ') , ")
                .append(" NVL(A.C_KM_CODE, CB.C_KM_CODE) AS C_KM_CODE, NVL(A.C_KM_NAME, CB.C_KM_NAME) AS C_KM_NAME, ")
                .append("NVL(CB.C_DV_KM_CLS, 'KC_ZC') AS C_DV_KM_CLS, ")
                .append("NVL(CB.C_DC_CODE, A.C_DC_CODE) AS C_DC_CODE, NVL(CB.C_SEC_CODE, A.C_SEC_CODE) AS C_SEC_CODE, ")
                .append("NVL(CB.C_SEC_VAR_CODE, A.C_SEC_VAR_CODE) AS C_SEC_VAR_CODE, ")
                .append("NVL(CB.C_MKT_CODE, A.C_MKT_CODE) AS C_MKT_CODE, NVL(CB.C_DTA_CODE, A.C_DTA_CODE) AS C_DTA_CODE, ")
                .append("NVL(CB.C_DV_ISSUE_MODE, A.C_DV_ISSUE_MODE) AS C_DV_ISSUE_MODE, ")
                .append("NVL(CB.C_DV_VAR_DUR, A.C_DV_VAR_DUR) AS C_DV_VAR_DUR, ")
                .append("NVL(CB.C_DV_INVEST_CLS, A.C_DV_INVEST_CLS) AS C_DV_INVEST_CLS, ")
                .append("NVL(A.C_DAI_CODE,CB.C_DAI_CODE) AS C_DAI_CODE, NVL(CB.C_CA_CODE, A.C_CA_CODE) AS C_CA_CODE, ")
                .append("NVL(CB.C_FEE_CODE, A.C_FEE_CODE) AS C_FEE_CODE, NVL(CB.C_NET_CODE, A.C_NET_CODE) AS C_NET_CODE, ")
                .append("NVL(CB.C_DV_ACC_TYPE, A.C_DV_ACC_TYPE) AS C_DV_ACC_TYPE, NVL(CB.C_DV_FEE_TYPE, A.C_DV_FEE_TYPE) AS C_DV_FEE_TYPE, ")
                .append("NVL(CB.C_DS_CODE, A.C_DS_CODE) AS C_DS_CODE, NVL(CB.C_TD_CHAN_CODE, A.C_TD_CHAN_CODE) AS C_TD_CHAN_CODE, ")
                .append("NVL(D.C_SUSPENSION,D1.C_SUSPENSION) C_SUSPENSION, ")
                .append("(case ")
                .append(" when TO_CHAR(G.N_INCOME_AT_DUE) is null THEN ' ' when G.N_INCOME_AT_DUE = 0 THEN ' '  when G.N_INCOME_AT_DUE >= 1 THEN  TO_CHAR(G.N_INCOME_AT_DUE)  else   0 || TO_CHAR(G.N_INCOME_AT_DUE)  end)")
                .append(", ")
                .append("NVL(A.C_KM_CODE_T,CB.C_KM_CODE_T) AS C_KM_CODE_T ")
                .append(", NVL(D.N_PRICE_CLOSE,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" 	when A.N_AMOUNT is null then 0 ")
                .append(" 	when A.N_AMOUNT = 0 then 0 ")
                .append(" 	when nvl(F.C_SEC_VAR_CODE,' ') like 'QH%' then round(DECODE(A.N_AMOUNT,0,0,")
                .append("A.N_ORIG_MONEY")
                .append(" / A.N_AMOUNT,0) + NVL(F.N_FV_ISSUE,0),2) ")
                .append(" 	else round(")
                .append("0")
                .append(" / A.N_AMOUNT,2) ")
                .append(" end")
                .append(", ")
                .append(" round(")
                .append("0")
                .append(",2), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(")
                .append("0 + NVL (C.N_ORIG_MONEY, 0)")
                .append(" + NVL (C1.N_ORIG_MONEY, 0),2) ")
                .append("end ")
                .append(", NVL(D.N_PRICE_BUY,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", NVL(D.N_PRICE_SELL,0), ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0")
                .append("  + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT),2) ")
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append(" round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2) ")// Exchange rate, 1 when no rate expression is set
                .append("end ")
                .append(", ")
                .append(" case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT),2)-")
                .append(" round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_CLOSE,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_CLOSE * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)") // Exchange rate, 1 when no rate expression is set
                .append(" - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", 0 ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(")
                .append("0 + NVL (C.N_ORIG_MONEY, 0)")
                .append(" + NVL (C1.N_ORIG_MONEY, 0),2)")
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT),2) - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_BUY,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_BUY * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)")// Exchange rate, 1 when no rate expression is set
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_ORIG_MONEY, 0)")
                .append(",0")
                .append("  + NVL (C1.N_ORIG_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT),2)")
                .append(" - round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")
                .append("case ")
                .append(" when A.C_DAI_CODE IN ('")
                .append(AccountItems.ZQTZ_YZJ.name())
                .append("')  ")
                .append(" THEN 0 else ")
                .append("round(DECODE(D.N_PRICE_SELL,NULL,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(",0,")
                .append("0 + NVL (C1.N_PORT_MONEY, 0)")
                .append(", D.N_PRICE_SELL * A.N_AMOUNT * NVL2(E.C_RATE_EXPR,F_EXPRESS(E.C_RATE_EXPR),1)),2)")// Exchange rate, 1 when no rate expression is set
                .append("- round(")
                .append("0")
                .append(",2) ")
                .append("end ")
                .append(", ")//Price decimals
                .append(" CASE WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN 0 ")//Current day price empty last day price empty default 0
                .append(" WHEN D.N_PRICE_DIGIT IS NOT NULL AND PRRANK.N_PRICE_DIGIT IS NULL THEN D.N_PRICE_DIGIT")//Current day price not empty last day price empty default current day price precision
                .append(" WHEN D.N_PRICE_DIGIT IS NULL AND PRRANK.N_PRICE_DIGIT IS NOT NULL THEN PRRANK.N_PRICE_DIGIT")//Current day price empty last day price not empty default last day price precision
                .append(" ELSE D.N_PRICE_DIGIT END AS N_PRICE_DIGIT ")//Current day price and last day price not empty default current day price precision
                .append(" FROM T_D_AI_STOCK A ")
                .append(" LEFT JOIN ")
                .append("(SELECT  ")
                .append(" C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS")
                .append(" FROM T_S_DAI_ITEM) B ")
                .append("ON A.C_DAI_CODE = B.C_DAI_CODE ")
                .append(" CROSS JOIN (  ")
                .append(" select C_PLAN_CODE from V_E_EXEC_PLAN_RELA  ")
                .append("where C_PORT_CODE = ? and ? between D_BEGIN and D_END  ")
                .append("and C_PLAN_Type=")
                .append("'AO_LEVEL'")
                .append(" and n_check_state = 1) exec ")
                .append(" LEFT JOIN ").append(" (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way ")
                .append(" from t_f_sc_km t ").append(" where t.n_check_state = 1 ").append(" and t.n_order = 0) km ")
                .append(" ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T ")
                .append(" LEFT JOIN ").append("(").append(gzzzSql).append(") C")
                .append(" ON (").append("   A.C_DC_CODE = C.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C.C_SEC_CODE")
                .append(" AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (").append(yzjSql).append(") C1")
                .append(" ON (")
                .append("   A.C_DC_CODE = C1.C_DC_CODE")
                .append(" AND A.C_SEC_CODE = C1.C_SEC_CODE")
                .append(" AND A.C_SEC_VAR_CODE = C1.C_SEC_VAR_CODE)")
                .append(" AND A.C_MKT_CODE = C1.C_MKT_CODE")
                .append(" AND A.C_DTA_CODE = C1.C_DTA_CODE")
                .append(" AND A.C_DV_ISSUE_MODE = C1.C_DV_ISSUE_MODE")
                .append(" AND A.C_DV_VAR_DUR = C1.C_DV_VAR_DUR")
                .append(" AND A.C_DV_INVEST_CLS = C1.C_DV_INVEST_CLS")
                .append(" LEFT JOIN")
                .append(" (SELECT D_VAL_ACCT, C_VAL_PR_CODE,C_DV_INVEST_CLS,N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT FROM T_D_AI_VAL_PR")
                .append(" WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') AND N_CHECK_STATE = 1 ) D")
                .append(" ON (A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE)")
                .append(" LEFT JOIN (SELECT * FROM (SELECT C_VAL_PR_CODE, C_DV_INVEST_CLS, N_VA_PRICE, C_SUSPENSION, ")
                .append(" C_DV_ISSUE_MODE, N_PRICE_BUY, N_PRICE_SELL, N_PRICE_CLOSE, D_VAL_ACCT, N_PRICE_DIGIT, ")
                .append(" RANK()OVER(order by D_VAL_ACCT DESC) r_rank ")                                                                                            //Last day price
                .append(" FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' ")
                .append(" AND D_VAL_ACCT < ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) WHERE r_rank = 1) prrank ")
                .append(" ON (A.C_SEC_CODE = prrank.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = prrank.C_DV_INVEST_CLS AND ")
                .append(" A.C_DV_ISSUE_MODE = prrank.C_DV_ISSUE_MODE) ")
                .append(" LEFT JOIN")//Latest earlier price of each security
                .append(" (select a1.*, rownum rn1 from (SELECT C_VAL_PR_CODE, C_DV_INVEST_CLS, N_VA_PRICE,C_SUSPENSION,C_DV_ISSUE_MODE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE, N_PRICE_DIGIT, ")
                .append(" RANK() OVER(PARTITION BY C_VAL_PR_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE ORDER BY D_VAL_ACCT DESC) r_rank  ")
                .append(" FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT < ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') ) a1 where r_rank = 1) D1 ")
                .append(" ON (A.C_SEC_CODE = D1.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D1.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D1.C_DV_ISSUE_MODE) ")
                .append(" LEFT JOIN")
                .append(" (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR")
                .append(" WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) E")
                .append(" ON (A.C_DC_CODE = E.C_VAL_PR_CODE )")
                .append(" LEFT JOIN")
                .append(" (SELECT C_SEC_CODE,C_SEC_NAME,N_FV_ISSUE, C_SEC_VAR_CODE  FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F")
                .append(" ON (A.C_SEC_CODE = F.C_SEC_CODE)")
                .append(" LEFT JOIN")
                .append(" (select a.c_sec_code,a.c_dv_int_mode,a.c_dv_invest_cls, ")
                .append(" case when a.c_dv_int_mode = 'AF_TAX' THEN b.N_INCOME_AT_DUE ")
                .append(" when a.c_dv_int_mode = 'PF_TAX' THEN b.n_income_pt_due ")
                .append(" ELSE b.N_INCOME_AT_DUE END AS N_INCOME_AT_DUE ")
                .append(" from R_P_CO_FI_ACT_IMCOME a ")
                .append(" left join T_D_SV_FI_INCOME b ")
                .append(" on a.c_sec_code = b.c_sec_code ")
                .append(" where b.N_CHECK_STATE = 1 ")
                .append(" AND b.d_income = ? ) G ")
                .append(" ON (A.C_SEC_CODE = G.C_SEC_CODE and a.c_dv_invest_cls = G.c_dv_invest_cls) ")
                .append(" LEFT JOIN ( ").append(hqJySql).append(" ) HQ ")
                .append("  ON  A.C_SEC_CODE = HQ.C_SEC_CODE ")
                .append("  AND A.C_SEC_VAR_CODE = HQ.C_SEC_VAR_CODE ")
                .append("  AND A.C_MKT_CODE = HQ.C_MKT_CODE ")
                .append("  AND A.C_DV_INVEST_CLS = HQ.C_DV_INVEST_CLS ")
                .append("  AND A.C_DV_ISSUE_MODE = HQ.C_DV_ISSUE_MODE ")
                .append("  AND A.C_DTA_CODE = HQ.C_DTA_CODE ")
                // Latest earlier cost stock record of each security
                .append(" LEFT JOIN (SELECT MAX(D_STOCK) AS MAX_D_DTOCK, A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ")
                .append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_TD_CHAN_CODE, ")
                .append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME, ")
                .append(" A.C_DV_KM_CLS, A.C_KM_CODE_T, A.C_DS_CODE, A.C_DV_FEE_TYPE, A.C_DV_ACC_TYPE, A.C_NET_CODE, A.C_FEE_CODE, A.C_CA_CODE ")
                .append(" FROM T_D_AI_STOCK A ")
                .append(" WHERE A.C_PORT_CODE =  ? AND SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' ")
                .append(" AND A.D_STOCK < ? ")
                .append(" AND A.C_DAI_CODE = 'ZQTZ_CB' ")
                .append(" GROUP BY A.C_DC_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, A.C_MKT_CODE, ")
                .append(" A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_TD_CHAN_CODE, ")
                .append(" A.C_DAI_CODE, A.C_KM_CODE, A.C_KM_NAME,  ")
                .append(" A.C_DV_KM_CLS, A.C_KM_CODE_T, A.C_DS_CODE, A.C_DV_FEE_TYPE, A.C_DV_ACC_TYPE, A.C_NET_CODE, A.C_FEE_CODE, A.C_CA_CODE ")
                .append(" ) CB ")
                .append(" ON  A.C_SEC_CODE = CB.C_SEC_CODE  ")
                .append(" AND A.C_SEC_VAR_CODE = CB.C_SEC_VAR_CODE AND A.C_MKT_CODE = CB.C_MKT_CODE ")
                .append(" AND A.C_DTA_CODE = CB.C_DTA_CODE AND A.C_DV_ISSUE_MODE =CB.C_DV_ISSUE_MODE ")
                .append(" AND A.C_DV_INVEST_CLS = CB.C_DV_INVEST_CLS ")
                // Cost stock quantity on that date
                .append(" LEFT JOIN ( ")
                .append("  SELECT A.D_STOCK, ")
                .append("  A.N_AMOUNT, ")
                .append("  A.C_DC_CODE, ")
                .append("  A.C_SEC_CODE, ")
                .append("  A.C_SEC_VAR_CODE, ")
                .append("  A.C_MKT_CODE, ")
                .append("  A.C_DTA_CODE, ")
                .append("  A.C_DV_ISSUE_MODE, ")
                .append("  A.C_DV_INVEST_CLS  ")
                .append("  FROM T_D_AI_STOCK A  ")
                .append("  WHERE A.C_PORT_CODE =  ? AND SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' ")
                .append("  AND A.D_STOCK < ? ")
                .append("  AND A.C_DAI_CODE = 'ZQTZ_CB' ")
                .append("  ) KCYE  ")
                .append("  ON  A.C_SEC_CODE = KCYE.C_SEC_CODE ")
                .append("  AND A.C_SEC_VAR_CODE = KCYE.C_SEC_VAR_CODE ")
                .append("  AND A.C_MKT_CODE = KCYE.C_MKT_CODE ")
                .append("  AND A.C_DV_INVEST_CLS = KCYE.C_DV_INVEST_CLS ")
                .append("  AND A.C_DV_ISSUE_MODE = KCYE.C_DV_ISSUE_MODE ")
                .append("  AND A.C_DTA_CODE = KCYE.C_DTA_CODE ")
                .append("  AND CB.MAX_D_DTOCK = KCYE.D_STOCK ")
                .append(" WHERE NOT EXISTS(")  // Only securities without a cost record on the statistics date
                .append(" SELECT 1 FROM T_D_AI_STOCK T ")
                .append(" WHERE T.C_DAI_CODE = 'ZQTZ_CB' ")
                .append("  AND T.C_SEC_CODE = A.C_SEC_CODE ")
                .append("  AND T.C_PORT_CODE = ?")
                .append("  AND T.D_STOCK = ?")
                .append(")")
                .append("  AND substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'")
                .append("  AND A.C_PORT_CODE = ?")
                .append("  AND A.D_STOCK = ?")
                .append("  AND (A.C_DAI_CODE = 'ZQTZ_YZJ' OR A.C_DAI_CODE = 'ZQTZ_GYBD') ");

        // The SELECT is wrapped in parentheses and appended to the insert prefix. Every row it
        // returns is inserted, and nothing is deleted here, so any earlier rows for the same date
        // are not cleared by this method.
        String normalSecSql = this.getInsertAssetStatsSql() + " (" + normalSecSqlBuilder.toString() + ")";

        // One SQL date is used for every date placeholder, both the equality ones (D_STOCK,
        // D_VAL_ACCT, d_income) and the "< ?" filters that pick the latest earlier record.
        java.sql.Date holidayDate = YssFun.toSqlDate(assetStatsDate);

        // Values are bound strictly by position. The list must have exactly one entry per "?" in
        // normalSecSql, including those inside the gzzzSql, yzjSql and hqJySql subqueries, in
        // textual order.
        ArrayList<Object> parList = new ArrayList<>();
        // Binds the first "?" in the SELECT list.
        parList.add(holidayDate); // Date
        // Binds the second "?" in the SELECT list.
        parList.add(port); // Fund code

        // Load the accounting parameters if they are not loaded yet
        if (statsParams.keySet().size() == 0) {
            // A failure to load the parameters is only logged, and the insert still runs. In that
            // case the held-to-maturity flag falls back to "0".
            try {
                getActSummaryParams(port, assetStatsDate);
            } catch (YssException e) {
                // The business item name is set before each warning so that the warning is filed
                // under it.
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("统计分析获取参数失败：" + e.getMessage());
                logger.debug("统计分析获取参数失败：" + e.getMessage());
            }
        }
        // This is the held-to-maturity flag. Only the string "1" switches bonds ('ZQ%') in the
        // IC_HM class to price times quantity for the market value and the valuation appreciation.
        Object cydq = null;
        // A missing key, or a key mapped to null, logs a warning and leaves cydq null, which binds
        // as "0".
        if (statsParams != null && statsParams.get("SV_ZB_CYDQ_SZL") != null) {
            cydq = statsParams.get("SV_ZB_CYDQ_SZL");
        } else {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("证券类资产统计获取核算参数：持有到期类资产市值列是否等于行情*数量失败");
        }

        // Six copies fill the six "= '1'" comparisons: two in N_ORIG_MV's and N_PORT_MV's
        // neighbourhood and two in each of N_ORIG_IV and N_PORT_IV. All six must carry the same
        // value, or the market value and the valuation appreciation of one row will follow
        // different rules.
        parList.add(cydq == null ? "0" : cydq.toString());// Whether the held-to-maturity market value equals price * quantity
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());
        parList.add(cydq == null ? "0" : cydq.toString());

        // By position, the next pair binds the execution plan filter (port, then date between
        // D_BEGIN and D_END). Following pairs belong to the C and C1 subqueries as they appear in
        // the SQL.
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        // From here on, the order is date then port, matching "D_VAL_ACCT = ? AND C_PORT_CODE =
        // ?". This covers the day price D, the earlier price prrank, the earlier price D1 and the
        // rate row E, through line 477.
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        // Binds the income date of subquery G. By position, the values after it up to line 484
        // fall to the HQ subquery.
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        parList.add(holidayDate);
        // These last four port/date pairs bind, in order: the CB cost subquery, the KCYE cost
        // subquery, the NOT EXISTS check and the outer WHERE. Reordering the joins in the SQL
        // needs the same change here.
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);
        parList.add(port);
        parList.add(holidayDate);

        // Stays 0 when the update throws, so the debug line then reports 0 rows.
        int list = 0;
        try {
            // Any exception is turned into a warning log and is not rethrown. Callers cannot tell
            // a failed insert from an empty result except through the log.
            list = QueryRunner.update(conn, normalSecSql, parList);
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("插入证券类-资产统计数据（无成本）失败：" + e.getMessage());
        }
        // The row count is logged whether the insert succeeded or not.
        logger.debug("插入证券类-资产统计数据（无成本）" + list + "条记录");
    }
}
