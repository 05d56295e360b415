package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.aa.gzhq.service.IGzPriceService;
import com.brabelor.pub.util.HolidaysAide;
import java.util.List;

public class DjpxBusinessOper extends AbEntityOper {

    /**
     * 查询轧差交收数据
     */

    public List<SecTradeEntity> queryXjdjJs() throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE,");//对应的本位币、交收币种
        // A fact amount that is null or zero falls back to the due amount, so a trade with no
        // recorded actual settlement still carries money into the netting.
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,A.N_SETT_MONEY_DUE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");//各个交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");//应交收币种对应的管帐币种
        sqlBuffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        // When AO_QT_DRJSGZ is "0", trades settling on their own trade date are left out; any
        // other value, including an absent one, lets them in.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT  ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.C_TD_TYPE = ? ");
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");//由母子交易生成 不参与原始业务结转
        Object[] paramArrays = new Object[]{accDate, port,
                TradeMarksConsts.DJPX_XJDJ,
                TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //处理之前的交易数据
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, false);
        if (null != tradePojos && !tradePojos.isEmpty()) {
            /**切换成结转金额*/
            for (SecTradeEntity eachPojo : tradePojos) {
                // The settlement amount and the due amount in the keyword bag are both negated
                // together, turning them into transfer amounts; negating only one leaves them with
                // opposite signs.
                eachPojo.setQsk(eachPojo.getQsk() * -1);
                // The cast assumes N_SETT_MONEY_DUE is held as a Double; a null keyword value
                // throws on unboxing.
                eachPojo.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) eachPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * -1);
            }
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * 查询交易日为当日的债券、固定/浮动收益理财和基金及HSLX_JRFZ股票的分红派息数据
     */
    public List<SecTradeEntity> queryFiFhpx() throws Exception {
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        // Portfolios classed under PCLC_HK on the accounting date get null, not an empty list, so
        // callers must check for null.
        if (null != paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT,A.D_TRADE,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // Bonds always qualify; wealth products and funds only when paid FIXED or FLOAT; stocks
        // only when held under the HSLX_JRFZ account.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')) OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ'))");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_TRADE = ? ");

        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate};
        List<SecTradeEntity> fhList = this.queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        // This runs on the list before the null check below, so it relies on queryTradePojos never
        // returning null.
        setFeeCodeWhenSettBeforeTrade(fhList);
        // isOneDay is declared outside the loop and never reset, so once one trade settles exactly
        // one working day after trade, every later trade in the list is also marked true.
        Boolean isOneDay = false;
        if (null != fhList) {
            for (SecTradeEntity tradePojo : fhList) {
                KeyWordBean keyWords = tradePojo.getActKeyWords();
                // A trade with no keyword bag gets a new one, which is set back on the trade so
                // the flag is kept.
                if (keyWords == null) {
                    keyWords = new KeyWordBean();
                }
                // The count excludes the trade date itself; for example, a trade on Friday that
                // settles on Monday gives 1 when the weekend is not a working day.
                if (1 == HolidaysAide.getWorkDaysNotContainBeginDate(tradePojo.getTradeDate(), tradePojo.getDueSettFact(), tradePojo.getMarket())) {
                    isOneDay = true;
                }
                keyWords.putKeyWord("isOneDay", isOneDay);
                tradePojo.setActKeyWords(keyWords);
                String cbjzfs = actParams.getCbjzfssz(port, tradePojo.getSecVariety(), tradePojo.getMarket());
                // Under QH_XJXCJS the existing detail data for the security is deleted before
                // getDetailData rebuilds it, so running this again does not duplicate it.
                if (cbjzfs.equals("QH_XJXCJS")) {//需把数据删去重新生成
                    xjxcdelete(tradePojo.getSecCode());
                    getDetailData(tradePojo);
                }
            }
            return fhList;
        }

        return fhList;
    }


    /**
     * 查询实际交收日为当日的债券、理财和基金分红派息数据
     */
    public List<SecTradeEntity> queryFiFhpxFact() throws Exception {

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" A.N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.D_SETT_FACT");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        // Unlike the trade-date query, this accepts any non-NETWORTH wealth product or fund and
        // has no HSLX_JRFZ stock branch.
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH'))");
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' AND A.D_SETT_FACT = ? ");

        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate};
        return this.queryTradePojos(sqlBuffer.toString(), paramArrays, false);
    }


    /**
     * 查询轧差交收数据
     */
    public List<SecTradeEntity> queryFiFhpxJs() throws Exception {

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT  A.D_TRADE, A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.N_TD_MONEY as N_TD_MONEY, ");
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_FACT,");
        // Both the fact and due columns take the same value here, so later netting treats the
        // actual amount as the amount due.
        sqlBuffer.append(" CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 then A.N_SETT_MONEY_DUE else A.N_SETT_MONEY_FACT end AS N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
        sqlBuffer.append(" A.C_CA_CODE_SETT_DUE, NVL(TRIM(A.C_CA_CODE_SETT_FACT), A.C_CA_CODE_SETT_DUE) AS C_CA_CODE_SETT_FACT, NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, D.C_DC_CODE) AS C_DC_CODE_FACT, STOCK.C_DV_ACCOUNT_CODE,A.D_SETT_FACT,A.D_TRADE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,C_DV_PI_MOD, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");//各个交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");//应交收币种对应的管帐币种
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1 AND C_DV_ACCOUNT_CODE = 'HSLX_JRFZ') STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        sqlBuffer.append(" WHERE  (B.C_DA_CODE LIKE 'ZQ%' OR ((B.C_DA_CODE LIKE 'LC%' or B.C_DA_CODE LIKE 'JJ%') AND SEC.C_DV_PI_MOD <> 'NETWORTH' AND SEC.C_DV_PI_MOD IN ('FIXED','FLOAT')) OR (B.C_DA_CODE LIKE 'GP%' AND STOCK.C_DV_ACCOUNT_CODE = 'HSLX_JRFZ'))");
        sqlBuffer.append(" AND A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND A.D_TRADE < A.D_SETT_FACT  ");
        } else {
            sqlBuffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DT_CODE = ? ");
        // The character after the placeholder is a full-width ideographic space (U+3000), not an
        // ASCII space; it sits in the SQL text, so changing it alters the statement the database
        // parses.
        sqlBuffer.append(" AND A.C_TD_TYPE = ?\u3000");
        sqlBuffer.append(" AND A.C_IDEN_SUB = '[root]' ");
        // Only root trades with no checked child trade are netted, so amounts already split into
        // children are not carried over twice.
        sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = A.C_IDEN) ");//没有子交易
        sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
        Object[] paramArrays = new Object[]{accDate, port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX};
        List<SecTradeEntity> tradePojos = null;
        tradePojos = queryTradePojos(sqlBuffer.toString(), paramArrays, false);
        //处理之前的交易数据
        ActUtil.updateTradeState(getDbConn(), tradePojos, "T_D_AC_TRADE_EN");
        tradePojos = ivestTradeSettle(tradePojos, false);
        if (null != tradePojos && !tradePojos.isEmpty()) {
            return tradePojos;
        } else {
            return tradePojos;
        }
    }

    /**
     * 查询非债券、非固定/浮动收益品种的分红派息数据，港股通市场按参数换算币种
     */
    public List<SecTradeEntity> queryFhpxWhenVarIsNotFi() throws Exception {

        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        if (null != paramAPI.queryPortClsByClsLevel(port, "PCLC_HK", accDate)) {
            return null;
        }

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID , A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,");
        sqlBuffer.append(" NVL(TRIM(C_DC_CODE_EQU),C_DC_CODE) AS C_DC_CODE_AIDE,A.D_TRADE,");
        sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, ");
        sqlBuffer.append(" /*A.N_SETT_MONEY_DUE*/ A.N_TD_MONEY AS N_TD_MONEY, A.N_SETT_MONEY_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.D_TRADE, A.D_SETT_FACT");
        sqlBuffer.append(" ,STOCK.C_DV_ACCOUNT_CODE ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_EN A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK ");
        sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
        // This is the complement of the fixed-income filter: a pay mode that is null or a single
        // blank also counts as non-fixed-income.
        sqlBuffer.append(" WHERE  B.C_DA_CODE NOT LIKE 'ZQ%' AND ((sec.c_dv_pi_mod <> 'FIXED' AND SEC.C_DV_PI_MOD <> 'FLOAT') OR sec.c_dv_pi_mod = 'NETWORTH' OR sec.c_dv_pi_mod IS NULL OR SEC.C_DV_PI_MOD = ' ') ");
        //过滤掉HSLX_JRFZ账户的证券
        sqlBuffer.append(" AND (TRIM(C_DV_ACCOUNT_CODE) IS NULL OR C_DV_ACCOUNT_CODE <> 'HSLX_JRFZ') ");
        // This also has a full-width ideographic space (U+3000) before AND; keep the four
        // placeholders in the order port, DJPX_FHPX, DJPX, then the dates.
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ?\u3000AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_IDEN_SUB = '[root]' ");
        sqlBuffer.append(VchDateDao.buildJoinChkByPzrclSql("A"));//凭证日期控制的关联表

        // The three trailing accDate values feed the placeholders added by buildJoinChkByPzrclSql;
        // its SQL must stay appended last so they line up with it.
        Object[] paramArrays = new Object[]{port,
                TradeMarksConsts.DJPX_FHPX,
                TradeMarksConsts.DJPX,
                accDate,
                accDate,
                accDate};
        List<SecTradeEntity> fhpxPojos = queryTradePojos(sqlBuffer.toString(), paramArrays, true);
        setFeeCodeWhenSettBeforeTrade(fhpxPojos);

        //分红币种处理
        for (SecTradeEntity eachFhpxPojo : fhpxPojos) {
            if (eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCG) || eachFhpxPojo.getMarket().equals(VocabularyConsts.HKCS)) {
                hgtDjpxProcess(eachFhpxPojo);
            } else {
                // Outside the Hong Kong Stock Connect markets the amount stays as it is and only
                // the currency switches to the auxiliary currency.
                eachFhpxPojo.setJyje(eachFhpxPojo.getJyje());
                eachFhpxPojo.setCury(eachFhpxPojo.getAideCury());
            }
        }
        return fhpxPojos;
    }


    /**
     * 交易日晚于实际交收日时，费用代码设为其他
     */
    private void setFeeCodeWhenSettBeforeTrade(List<SecTradeEntity> fhpxPojos) {
        for (SecTradeEntity secTradeEntity : fhpxPojos) {
            // The fee code is replaced only when the trade date is strictly after the actual
            // settlement date; equal dates keep their code.
            if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
            }
        }
    }

    /**
     * Converts the dividend of a Hong Kong Stock Connect market trade into the assist currency
     * when AO_PX_FH_GGTYSGL is "1"; otherwise it only switches the currency.
     */
    private void hgtDjpxProcess(SecTradeEntity fhpxPojo) throws Exception {
        if ("1".equals(actParams.actSummaryParams.get("AO_PX_FH_GGTYSGL"))) {
            IGzPriceService GzPriceService = (IGzPriceService) YssServiceFactory
                    .getInstance().createService(IGzPriceService.class);
            // A market-specific rate is tried first; if it is empty, the call without a market is
            // used on the same trade date.
            String rate = GzPriceService.getGzRateExpress(fhpxPojo.getAideCury(),port, fhpxPojo.getMarket(), fhpxPojo.getTradeDate());
            if (StringUtil.IsNullOrEmptyT(rate)) {
                rate = GzPriceService.getGzRateExpress(fhpxPojo.getAideCury(),port, fhpxPojo.getTradeDate());
            }
            double yskGl = ComputeUtil.calcPortMoneyBaseErExpr(fhpxPojo.getJyje(), rate);
            // Rounding to 2 decimals after conversion keeps the stored amount at cent precision;
            // for example, 1234.5678 becomes 1234.57.
            yskGl = YssD.round(yskGl, 2);
            fhpxPojo.setJyje(yskGl);
            // Both the currency and the auxiliary currency move to the assist currency so that
            // later steps read the converted amount consistently.
            fhpxPojo.setCury(fhpxPojo.getAssistCury());
            fhpxPojo.setAideCury(fhpxPojo.getAssistCury());
        } else {
            fhpxPojo.setJyje(fhpxPojo.getJyje());
            fhpxPojo.setCury(fhpxPojo.getAideCury());
        }
    }

}
