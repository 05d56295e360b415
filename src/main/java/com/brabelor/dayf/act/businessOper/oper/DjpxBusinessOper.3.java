package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.framework.api.util.YssD;
import java.util.Date;
import java.util.List;

public class DjpxBusinessOper extends AbEntityOper {

    /**
     * Converts trade money to portfolio currency using the exchange-rate expression for the trade
     * date and market. When no rate is found the amount is kept as is, yet the currency is still
     * set to the portfolio currency. The result is rounded to 2 decimals.
     */
    private void hgtDjpxProcess(SecTradeEntity fhpxPojo, Date accDate) throws Exception {
        ValueERProcess valueEROper = new ValueERProcess();
        valueEROper.setDbConn(this.getDbConn());
        String rate = valueEROper.queryCuryERExprByMkt(this.port, fhpxPojo.getTradeDate(), fhpxPojo.getAideCury(), fhpxPojo.getMarket());
        double yskGl = 0;
        if (rate == null) {
            yskGl = fhpxPojo.getJyje();
        } else {
            yskGl = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(), rate);
        }
        // Rounding happens after conversion, so 100.005 in trade currency at rate 1 is stored as
        // 100.01 by YssD.round.
        yskGl = YssD.round(yskGl, 2);
        fhpxPojo.setJyje(yskGl);
        fhpxPojo.setCury(ActUtil.getPortCury(this.port));
        fhpxPojo.setAideCury(ActUtil.getPortCury(this.port));
    }

    /**
     * Query dividend receipts, for the variety is not FI
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFi() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_SETT_FACT,A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) AS C_DC_CODE_EQU , N_INCOME_FACT,   ");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        // A settled money of null or 0 is taken to mean "not yet settled", so the due amount is
        // used in both the fact and due columns.
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        sqlBuffer.append(", A.N_TD_MONEY ");
        sqlBuffer.append(" , STOCK.C_DV_ACCOUNT_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // Drops bond-variety securities and fixed or floating priced 'LC' varieties; a null
        // C_DV_PI_MOD fails both LC tests, so such rows are kept.
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD = 'FIXED' )");
        sqlBuffer.append(" AND NOT ( B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD = 'FLOAT') ");
        // A blank or missing account code counts as absent, so these trades are kept; only the
        // code 'HSLX_JRFZ' is excluded.
        sqlBuffer.append("  AND (TRIM(STOCK.C_DV_ACCOUNT_CODE) IS NULL OR STOCK.C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        // The separator before the line end is a full-width space character.
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000");
        // Only root rows whose booking code equals the settlement code; the special query drops
        // this condition and so also returns rows where the two differ.
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' AND A.C_DC_CODE = A.C_DC_CODE_SETT ");
        // Excludes root trades that already have checked child rows, so a dividend split into
        // sub-trades is settled through its children and not counted twice.
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = {accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(),paramArrays,false);

        // Trade state is updated before settlement processing, on the same list that is returned.
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, true);

        return tradePojos;

    }
    /**
     * Query dividend receipts, for the variety is not FI; the trade money is also converted
     * with the valuation rate of the day before settlement (N_TD_MONEY_SP)
     */
    public List<SecTradeEntity> querySpecialFhpxJsWhenVarIsNotFi() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE_SETT as C_DC_CODE, SEC.C_MKT_CODE,");
        // Rate lookup order: the market-specific row (ZRHL2) first, then the row with a blank
        // market (ZRHL), then '1*1'. Example: trade money 1000 with expression '0.9*1' gives 900.
        sqlBuffer.append(" NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) AS C_DC_CODE_EQU , N_INCOME_FACT, N_TD_MONEY*eval_func(NVL(NVL(TRIM(ZRHL2.C_RATE_EXPR),TRIM(ZRHL.C_RATE_EXPR)),'1*1')) AS N_TD_MONEY_SP , ");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_CA_CODE, ' ') AS C_CA_CODE_SETT_DUE, NVL(C.C_CA_CODE, ' ') AS C_CA_CODE_SETT_FACT");
        sqlBuffer.append(", A.N_TD_MONEY ");
        sqlBuffer.append(" , STOCK.C_DV_ACCOUNT_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM T_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) ");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // Left join, so a missing previous-day rate row leaves ZRHL null; the N_TD_MONEY_SP
        // expression then falls back to '1*1', keeping the trade money unconverted instead of
        // dropping the trade.
        sqlBuffer.append(" LEFT JOIN  (SELECT * FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND C_MKT_CODE = ' ') ZRHL ON A.C_PORT_CODE=ZRHL.C_PORT_CODE AND ZRHL.D_VAL_ACCT= A.D_SETT_FACT-1 AND ZRHL.C_VAL_PR_CODE=NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) ");
        // Market-specific rate for the previous valuation day; where both this and the ZRHL row
        // exist, N_TD_MONEY_SP takes this one.
        sqlBuffer.append(" LEFT JOIN  (SELECT * FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND C_MKT_CODE != ' ') ZRHL2 ON A.C_PORT_CODE=ZRHL2.C_PORT_CODE AND ZRHL2.D_VAL_ACCT= A.D_SETT_FACT-1  AND A.C_MKT_CODE = ZRHL2.C_MKT_CODE  AND ZRHL2.C_VAL_PR_CODE=NVL(TRIM(A.C_DC_CODE_EQU), A.C_DC_CODE) ");
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND NOT (B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD = 'FIXED' )");
        sqlBuffer.append(" AND NOT ( B.C_DA_CODE LIKE 'LC%' AND SEC.C_DV_PI_MOD = 'FLOAT') ");
        sqlBuffer.append("  AND NVL(STOCK.C_DV_ACCOUNT_CODE,' ') <> 'HSLX_JRFZ' ");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        // AO_QT_DRJSGZ "0" excludes trades settled on their own trade date; any other value,
        // including a missing one, keeps them.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = ?\u3000");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = {accDate, port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(),paramArrays,false);

        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, true);

        return tradePojos;

    }

    /**
     * Query dividend accrual trades when parameter AO_PX_FH_001 is "0"
     */
    public List<SecTradeEntity> queryFhztNoCjcb() throws Exception {
        // Returns null, not an empty list, when the parameter is missing or not "0"; callers must
        // handle null.
        if (!"0".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE, A.D_TRADE ,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
        // Money fields are read from the parent trade (EN) through C_IDEN_SUB; the child row
        // supplies only A.N_TD_MONEY.
        sqlBuffer.append(" A.N_TD_MONEY AS N_TD_MONEY, EN.N_TD_MONEY AS N_SETT_MONEY_DUE, A.D_SETT_FACT, EN.N_SETT_MONEY_DUE AS N_SETT_MONEY_FIRST");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_D_AC_TRADE_EN EN ON A.C_IDEN_SUB = EN.C_IDEN ");
        sqlBuffer.append(" WHERE A.C_IDEN_SUB <> '[root]'");
        // Only child rows (C_IDEN_SUB not '[root]') with a trade date equal to the accounting
        // date.
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.d_trade = ? ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));

        // Three extra accDate values bind the placeholders added by buildJoinChkByPzrclSql; their
        // number must match that clause.
        Object[] paramArrays = {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate, accDate, accDate, accDate};

        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(),paramArrays, false);


        // getMarket() must not be null here; a row without a market code would throw.
        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtFhztProcess(eachFhpxPojo);
            }
        }
        return fhpxPojos;
    }

    /**
     * Query dividend accrual trades when parameter AO_PX_FH_001 is "1"
     */
    public List<SecTradeEntity> queryFhztCjcb() throws Exception {
        // Returns null unless the parameter is "1", so at most one of the two accrual queries
        // returns data.
        if (!"1".equals(actParams.actSummaryParams.get("AO_PX_FH_001"))) {
            return null;
        }
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE_SETT, A.N_TD_AMOUNT,");
        // Unlike queryFhztNoCjcb, trade money here is taken from the parent trade row.
        sqlBuffer.append(" EN.N_TD_MONEY AS N_TD_MONEY, EN.N_SETT_MONEY_DUE, A.D_TRADE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_D_AC_TRADE_EN EN ON A.C_IDEN_SUB = EN.C_IDEN ");
        sqlBuffer.append(" WHERE A.C_IDEN_SUB <> '[root]'");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.d_trade = ? ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));

        Object[] paramArrays = {port, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.DJPX, accDate, accDate, accDate, accDate};

        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);


        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtFhztProcess(eachFhpxPojo);
            }
        }
        return fhpxPojos;
    }

    /**
     * Hong Kong Connect- dividend accrual transaction processing
     * Convert the original amount of trade into the amount of portfolio exchange rates
     */
    private void hgtFhztProcess(SecTradeEntity fhpxPojo) throws Exception {
        // The rate expression comes from the loaded rate platform by auxiliary currency and
        // market, not from the database as in hgtDjpxProcess.
        double tdMoneyPort = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(),
                this.actParams.getRatePlatExpressions(fhpxPojo.getAideCury(), fhpxPojo.getMarket()));
        tdMoneyPort = YssD.round(tdMoneyPort, 2);
        fhpxPojo.setTradeMoneyPort(tdMoneyPort);
    }


}
