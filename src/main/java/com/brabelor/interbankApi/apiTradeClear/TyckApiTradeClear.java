/*
 * Clears one interbank deposit trade into a deposit ledger record. tradeClear first makes sure a
 * storage security exists for the trade's security id, creating one when it is missing.
 * buildTradeData then builds a Cktz in one of two ways: a new placement from the trade's own
 * fields, or, for a matching supplementary message, a record continued from an earlier stored one
 * whose due amount setZqje works out. The instance field flag carries success back to tradeClear,
 * which inserts the record and sets the trade state to "0" only while flag is still true.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.cktz.dao.CktzSqlBuilder;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeClear.dao.TyckApiTradeClearDao;
import com.brabelor.para.sv.secbase.dao.SecBaseCkSqlBuilder;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TyckApiTradeClear extends ServiceBus<TyckApiTradeClear> {

    private TyckApiTradeClearDao tyckApiTradeClearDao = null;
    private ApiTradeCommomConvert apiTradeCommonConvert = null;
    private ApiTradeDao apiTradeDao = null;
    private SecBaseDao secBaseDao = null;
    /**
     * Reset to true at the start of each Cktz build and cleared on the failure paths, so it
     * reflects only the latest build; because it lives on the instance, trades cleared at the same
     * time on one object would share it.
     */
    boolean flag;// 成交记录入库是否成功的标志，是的话则改状态且会把数据插入数据表中，如否，则不改变状态也不会插入数据表


    public TyckApiTradeClear() throws Exception {
        this.tyckApiTradeClearDao = new TyckApiTradeClearDao(DbPoolFactory.getInstance().getPool(), new CktzSqlBuilder());
        this.dao = this.tyckApiTradeClearDao;
        apiTradeCommonConvert = new ApiTradeCommomConvert();
        secBaseDao = new SecBaseDao(DbPoolFactory.getInstance().getPool(), new SecBaseCkSqlBuilder());
        apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
    }


    public boolean tradeClear(ApiTrade apiTrade) throws Exception {


        // A storage security missing for this security id and trade date is built with defaults
        // and saved before the trade record is built.
        SecBase secBaseCk = apiTradeCommonConvert.querySecCodeCKBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
        if (secBaseCk == null) {
            secBaseCk = buildSecBaseCKData(apiTrade);
            secBaseDao.insert(secBaseCk);
        }

        Cktz cktz = buildTradeData(apiTrade, secBaseCk);
        // Both checks matter: the supplementary path returns null when no earlier record exists,
        // while a missing settlement account returns a record but clears flag; either way nothing
        // is inserted, and the state already set in buildTradeData stays.
        if (cktz != null && flag) {
            insert(cktz);
            apiTradeDao.changeStateAndClearTime(apiTrade, "0");
        }
        return flag;
    }

    //建库存数据
    private SecBase buildSecBaseCKData(ApiTrade apiTrade) {
        SecBase secBaseCk = new SecBase();
        try {
            MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
            Mkt mkt = mktCache.getCacheByKey(VocabularyConsts.YHJ);
            // The code joins the trade's security id, the blank separator constant and the market
            // number of the market cached under the YHJ key.
            secBaseCk.setC_SEC_CODE(apiTrade.getC_SecurityID() + VocabularyConsts.Blank + mkt.getC_MKT_NO());
            secBaseCk.setC_SEC_ISIN_CODE(" ");
            secBaseCk.setC_SEC_MKT_CODE(apiTrade.getC_SecurityID());
            secBaseCk.setC_SEC_NAME(apiTrade.getC_SecurityID());
            secBaseCk.setC_SEC_VAR_CODE("CK_DQ");
            secBaseCk.setC_MKT_CODE("XCFE");
            secBaseCk.setC_DC_CODE("CNY");

            secBaseCk.setC_DV_AI_MOD("TR_SI");

            // Frequency "3" gives a one-month period, "4" three months and "2" a single payment;
            // any other value leaves the period unset.
            if ("3".equals(apiTrade.getC_LegCoPaFreq())) {//月
                secBaseCk.setC_DV_VAR_DUR("FI_1M");
            } else if ("4".equals(apiTrade.getC_LegCoPaFreq())) {//季
                secBaseCk.setC_DV_VAR_DUR("FI_3M");
            } else if ("2".equals(apiTrade.getC_LegCoPaFreq())) {//一次
                secBaseCk.setC_DV_VAR_DUR("FI_ONCE");
            }

            //付息基准日类型
            secBaseCk.setC_BASE_DATE_TYPE(VocabularyConsts.DT_NA_WD);
            //付息形式
            secBaseCk.setC_PAY_DATE_TYPE(VocabularyConsts.DT_NATURAL);

            secBaseCk.setC_DV_AI_EXPR("FI_A_360");//计息基础FI_A_360
            secBaseCk.setC_DV_ISSUE("INTER_SIMPLE");//计息类型
            secBaseCk.setC_ORG_CODE(" ");
            secBaseCk.setN_AMOUNT_HD("360");//计息基础360

            secBaseCk.setN_PRICE_ISSUE(BigDecimal.ZERO);
            secBaseCk.setC_DV_QUT_MOD(" ");
            secBaseCk.setN_PRICE_FCR("1");

            secBaseCk.setN_FV_ISSUE("1");
            secBaseCk.setD_TO_LIST(YssFun.toDate("1990-01-01", "yyyy-MM-dd"));
            secBaseCk.setD_OFF_LIST(YssFun.toDate("9998-12-31", "yyyy-MM-dd"));
            secBaseCk.setAuditState(1);//审核
            secBaseCk.setModifier(" ");
            secBaseCk.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            secBaseCk.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

        } catch (YssException e) {
            logger.log(e.getMessage(), e);
        }
        return secBaseCk;
    }


    public EtfMainTrade buildTradeData(ApiTrade apiTrade, String portCode) throws Exception {
        return null;
    }


    public Cktz buildTradeData(ApiTrade apiTrade, SecBase secBaseCk) throws Exception {
        // Set here so that a failure left over from the previous trade does not carry into this
        // one.
        flag = true;
        Cktz cktz = new Cktz();
        //关联证券品种业务信息
        String secVarCode = apiTradeCommonConvert.getSec(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());

        // A missing variety code is stored as a single space, but the raw value, which may be
        // null, is what later goes to the settlement-account lookup.
        if (secVarCode != null) {
            cktz.setC_SEC_VAR_CODE(secVarCode);
        } else {
            cktz.setC_SEC_VAR_CODE(" ");
        }

        // Supplementary type "1", supplementary transaction type "1" and execution type "5"
        // together select the path that continues an earlier stored record instead of opening a
        // new one.
        if ("1".equals(apiTrade.getC_SupplType()) && "1".equals(apiTrade.getC_SupplTransType())
                && "5".equals(apiTrade.getC_ExecType())) {

            // When the earlier record cannot be found, the trade gets state "12" and no record is
            // produced.
            Cktz cktzSq = tyckApiTradeClearDao.querySqCktz(apiTrade);
            if (cktzSq == null) {
                flag = false;
                apiTradeDao.changeStateAndClearTime(apiTrade, "12");
                return null;
            }
            // The fresh object drops the variety code set above; that code is copied from the
            // earlier record instead.
            cktz = new Cktz();
            cktz.setC_DV_TYPE_SUB("CKTZ_ZQ");//投资品种

            cktz.setC_DT_CODE(cktzSq.getC_DT_CODE());//操作类型
            String secCode = apiTradeCommonConvert.querySecCodeBySecurityId(apiTrade.getC_SecurityID(),apiTrade.getC_TradeDate());
            cktz.setC_SEC_CODE(secCode);
            cktz.setC_SEC_CODE(cktzSq.getC_SEC_CODE());//品种代码
            cktz.setC_SEC_VAR_CODE(cktzSq.getC_SEC_VAR_CODE());//品种类型
            cktz.setC_DV_RTA(cktzSq.getC_DV_RTA());//取数类型
            cktz.setN_RATE(cktzSq.getN_RATE());//资金利率
            cktz.setC_DV_INV(cktzSq.getC_DV_INV());//释放利差依据
            cktz.setN_SPREAD(cktzSq.getN_SPREAD());//质押利差bp
            cktz.setN_UPPER_LIMIT(cktzSq.getN_UPPER_LIMIT());//高限比例上限
            cktz.setN_LOWER_LIMIT(cktzSq.getN_LOWER_LIMIT());//限低比例下限
            cktz.setD_TRADE(YssFun.toDate(apiTrade.getC_SettlDate(), "yyyyMMdd"));//交易日期
            cktz.setD_INS_BEGIN(cktzSq.getD_INS_BEGIN());//起息日
            cktz.setN_TD_MONEY(cktzSq.getN_TD_MONEY());
            cktz.setD_SETT_FACT(cktzSq.getD_SETT_FACT());//实际付款日
            cktz.setD_SETT_FACT(cktzSq.getD_SETT_FACT());//实际付款日
            // The money copied from the earlier record is replaced by the trade's quantity, and an
            // empty instalment amount counts as zero interest.
            cktz.setN_TD_MONEY(YssFun.toDecimal(apiTrade.getC_LastQty()));//金额
            cktz.setN_RATE_ZQ(YssFun.toDecimal(apiTrade.getC_Price()));//利率
            cktz.setN_INCOME(YssFun.toDecimal(StringUtil.IsNullOrEmpty(apiTrade.getC_InstAmt()) ? "0" : apiTrade.getC_InstAmt()));//利息

            // Uses the earlier record's portfolio; unlike the new-placement path, an empty account
            // here does not clear flag.
            String c_CA_CODE_SETT_DUE = apiTradeCommonConvert.querySettCaCode(cktzSq.getC_PORT_CODE(), secVarCode, "CKTZ_CFTY");

            cktz.setC_DTA_CODE(c_CA_CODE_SETT_DUE);
            cktz.setC_CA_CODE_SETT_DUE(c_CA_CODE_SETT_DUE);//结算账户
            cktz.setC_TD_NO(apiTrade.getC_ExecID());//原始交易流水号
            String portCode = cktzSq.getC_PORT_CODE();//组合
            cktz.setC_PORT_CODE(portCode);
            // Must come after the codes, rates, income, dates and portfolio are set, because
            // setZqje and getYearDays read them from this object.
            setZqje(cktz);

            cktz.setC_IDEN_SUB(cktzSq.getC_IDEN_SUB());//PM组合代码
            cktz.setC_TD_TYPE("CKTZ");
        } else {


            cktz.setC_TD_TYPE("CKTZ");
            cktz.setC_IDEN_SUB("[root]");

            //交易方向
            if ("1".equals(apiTrade.getC_Side())) {     //借款
                // Side "1" puts the buyer-side accounts in the investor fields and the seller-side
                // accounts in the issuer fields, and side "4" swaps them; any other side leaves
                // the operation type, sub-type and all accounts unset.
                cktz.setC_DV_TYPE_SUB("CKTZ_SQ");//投资品种
                cktz.setC_DT_CODE("CKTZ_TYCF");
                cktz.setC_OPEN_ACC_NO_I(apiTrade.getC_BAccNo());//投资人开户账号
                cktz.setC_OPEN_ACC_NAME_I(apiTrade.getC_BAccName());//投资人开户账号名称
                cktz.setC_OPEN_ADDR_I(apiTrade.getC_BAccBkName());//投资人开户行名称
                cktz.setC_OPEN_BANK_CODE_I(apiTrade.getC_BAccBkNO());//投资人开户行行号
                cktz.setC_OPEN_ACC_NO(apiTrade.getC_SAccNo());//发行人开户账号
                cktz.setC_OPEN_ACC_NAME(apiTrade.getC_SAccName());//发行人开户账号名称
                cktz.setC_OPEN_ADDR(apiTrade.getC_SAccBkName());//发行人开户行名称
                cktz.setC_OPEN_BANK_CODE(apiTrade.getC_SAccBkNO());//发行人开户行行号


            } else if ("4".equals(apiTrade.getC_Side())) { //出借
                cktz.setC_DV_TYPE_SUB("CKTZ_SQ");//投资品种
                cktz.setC_DT_CODE("CKTZ_CFTY");
                cktz.setC_OPEN_ACC_NO_I(apiTrade.getC_SAccNo());//投资人开户账号
                cktz.setC_OPEN_ACC_NAME_I(apiTrade.getC_SAccName());//投资人开户账号名称
                cktz.setC_OPEN_ADDR_I(apiTrade.getC_SAccBkName());//投资人开户行名称
                cktz.setC_OPEN_BANK_CODE_I(apiTrade.getC_SAccBkNO());//投资人开户行行号
                cktz.setC_OPEN_ACC_NO(apiTrade.getC_BAccNo());//发行人开户账号
                cktz.setC_OPEN_ACC_NAME(apiTrade.getC_BAccName());//发行人开户账号名称
                cktz.setC_OPEN_ADDR(apiTrade.getC_BAccBkName());//发行人开户行名称
                cktz.setC_OPEN_BANK_CODE(apiTrade.getC_BAccBkNO());//发行人开户行行号

            }
            // The portfolio is found by fund name, and the security code by the same security id
            // and trade date used for the storage security.
            String portCode = apiTradeCommonConvert.queryPortCodeByFundName(apiTrade.getC_FundName());
            cktz.setC_PORT_CODE(portCode);
            String secCode = apiTradeCommonConvert.querySecCodeBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
            cktz.setC_SEC_CODE(secCode);//投资品种
            cktz.setC_TD_NO(apiTrade.getC_ExecID());//原始交易流水号

            cktz.setC_DV_RTA("FIX_RATE");//取数方式
            cktz.setN_RATE(YssFun.toDecimal(apiTrade.getC_Price()));//资金利率
            cktz.setC_DV_INV("DQRGC");//释放利差依据
            cktz.setN_SPREAD(BigDecimal.ZERO);//质押利差bp
            cktz.setN_UPPER_LIMIT(BigDecimal.ZERO);//高限浮动比例
            cktz.setN_LOWER_LIMIT(BigDecimal.ZERO);//限低浮动比例
            // Trade, due and interest-start dates all take the first settlement date; only the
            // actual payment date uses the second one.
            cktz.setD_TRADE(YssFun.toDate(apiTrade.getC_SettlDate(), "yyyyMMdd"));//成交日期
            cktz.setD_SETT_DUE(YssFun.toDate(apiTrade.getC_SettlDate(), "yyyyMMdd"));//到期日期
            cktz.setD_INS_BEGIN(YssFun.toDate(apiTrade.getC_SettlDate(), "yyyyMMdd"));//起息日期
            cktz.setN_TD_MONEY(YssD.roundD(YssFun.toDecimal(apiTrade.getC_LastQty()), 2));//成交金额
            cktz.setD_SETT_FACT(YssFun.toDate(apiTrade.getC_SettlDate2(), "yyyyMMdd"));//实际付款日
            cktz.setN_INCOME(YssFun.toDecimal(apiTrade.getC_InstTtlAmt()));//利息

            //设置结算账户
            String c_CA_CODE_SETT_DUE = apiTradeCommonConvert.querySettCaCode(portCode, secVarCode, "CKTZ_CFTY");
            // An empty settlement account gives the trade state "3" and clears flag, yet the
            // record is still finished and returned, so tradeClear skips only the insert.
            if (StringUtil.IsNullOrEmpty(c_CA_CODE_SETT_DUE)) {
                flag = false;
                apiTradeDao.changeStateAndClearTime(apiTrade, "3");
            }
            cktz.setC_CA_CODE_SETT_DUE(c_CA_CODE_SETT_DUE);


        }

        //数据标识
        cktz.setC_DATA_IDF("Z");
        ////审核标志
        cktz.setAuditState(1);
        ////修改人
        cktz.setModifier(" ");
        ////修改时间
        cktz.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        ////审核时间
        cktz.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        return cktz;
    }

    /**
     * 根据剩余本金和利息计算到期结算金额
     */
    private void setZqje(Cktz cktz) {
        List<Cktz> cktzList = tyckApiTradeClearDao.queryCktz(cktz);
        BigDecimal capital = BigDecimal.ZERO;
        BigDecimal lxye = BigDecimal.ZERO;
        // With no earlier records, the start date stays at now and capital at zero, so the due
        // amount comes out as minus this trade's interest.
        Date startDate = new Date();
        BigDecimal zqRate = cktz.getN_RATE_ZQ();
        BigDecimal sqye = BigDecimal.ZERO;
        // capital starts at the first record's money, and then each later record's money is
        // subtracted. With 1000, 200 and 300 this gives 500. The start date and earlier
        // due amount come from the last record.
        for (int i = 0; i < cktzList.size(); i++) {
            if (i == 0) {
                capital = cktzList.get(i).getN_TD_MONEY();
                lxye = cktzList.get(i).getN_INCOME();
            }
            if (i == cktzList.size() - 1) {
                startDate = cktzList.get(i).getD_TRADE();
                sqye = cktzList.get(i).getN_SETT_MONEY_DUE();
            }
            if (i > 0) {
                capital = YssD.subD(capital, cktzList.get(i).getN_TD_MONEY());//资金余额
            }
        }
        int yearDays = getYearDays(cktz);
        // Days run from the last earlier record's trade date to this record's trade date.
        int days = YssFun.dateDiff(startDate, cktz.getD_TRADE());
        // With one earlier record its interest is the base; with several, the last record's due
        // amount is. Both then add capital × rate × days / yearDays minus this trade's interest.
        // Example: capital 500, rate 3.6, 10 days and a 360-day base give 50; less an interest of
        // 20 leaves 30, and a base of 100 makes a due amount of 130.
        if (cktzList.size() == 1) {
            BigDecimal sqlx = cktzList.get(0).getN_INCOME();
            lxye = YssD.addD(sqlx, YssD.subD(YssD.divD(YssD.mulD(
                    capital, zqRate, new BigDecimal(days)), new BigDecimal(yearDays)),
                    cktz.getN_INCOME()));
        } else {
            lxye = YssD.addD(sqye, YssD.subD(YssD.divD(YssD.mulD(
                    capital, zqRate, new BigDecimal(days)), new BigDecimal(yearDays)),
                    cktz.getN_INCOME()));
        }


        cktz.setN_SETT_MONEY_DUE(YssD.roundD(lxye, 2));
    }

    /**
     * 获得年的天数
     */
    private int getYearDays(Cktz cktz) {
        // 360 is kept when the security is not cached, has no accrual rule, or has a rule not
        // matched below.
        int yearDays = 360;
        String aiExpr = null;
        SecBaseCache secCache = (SecBaseCache)
                CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase depositeInfo = secCache.getCacheByKey(cktz.getC_SEC_CODE());
        if (depositeInfo != null) {
            aiExpr = depositeInfo.getC_DV_AI_EXPR();
        }
        if (aiExpr == null) {
            return yearDays;
        }
        if (aiExpr.equals(VocabularyConsts.FI_A_360)) {
            yearDays = 360;
        } else if (aiExpr.equals(VocabularyConsts.FI_A_365)) {
            yearDays = 365;
        } else if (aiExpr.equals(VocabularyConsts.FI_A_365F)) {
            yearDays = 365;
        } else if (aiExpr.equals(VocabularyConsts.FI_A_A)) {
            // Counts days inclusively from interest start to actual payment, so a difference of 90
            // gives 91.
            yearDays = YssFun.dateDiff(cktz.getD_INS_BEGIN(), cktz.getD_SETT_FACT()) + 1;
        } else if (aiExpr.equals(VocabularyConsts.FI_A_A_BOND)) {
            // 366 when the trade date falls in a leap year, otherwise 365.
            yearDays = 365 + (YssFun.isLeapYear(cktz.getD_TRADE()) ? 1 : 0);
        }
        return yearDays;
    }
}
