/*
 * Computes a bond holding's full price, meaning the present value of the amounts still due, by
 * simple-interest discounting, single-payment compounding or discounting each remaining coupon.
 * calcFullPrice is the only public entry. It loads the latest stored effective rate and counts
 * total and remaining payments. It then shifts the factor's change date forward one day and reads
 * the security from the SECBASE cache and the port parameters. Finally it hands off to one of six
 * private pricing methods, each of which solves the rate from cost when no usable stored rate
 * exists. setConnection and setActParams must be called first, and the tyfStr field carries a
 * parameter from calcFullPrice to the helpers within one call.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * Holds a connection, the account parameters and one per-call parameter value; an instance is
 * configured through the two setters and then used through calcFullPrice.
 */
public class AdmFiFullPrice {

    public void setActParams(AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    /**
     * Supplies actSummaryParams, from which calcFullPrice and both annual multi-payment and
     * simple-interest methods read the day-rate switch and the fixed-year-days switch; it has to
     * be set before calcFullPrice runs.
     */
    private AdmPortActParams actParams;

    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * Database connection handed to every AdmFactRate, AdmFiHistoryPay and AdmRmyhFactRate call;
     * it stays null until setConnection is called.
     */
    private Connection conn = null;


    /**
     * Leap-day parameter read by calcFullPrice for the current port and shifted change date, then
     * copied into the AdmRmyhFactRate used by the four single-payment methods; it is overwritten
     * on every calcFullPrice call.
     */
    private String tyfStr = null;

    /**
     * 计算成本价格
     *
     * @param factor
     * @return
     * @throws Exception
     */
    public double calcFullPrice(FiFactRateFactorBean factor)
            throws Exception {
        // Stays 0 when none of the three case tests below matches, for example when several
        // payments are scheduled but the count remaining at the mark date is zero or less; that 0
        // is then returned.
        double fullPrice = 0;
        FiFactRateBean factRatePojo = null;
        // Looks up the latest effective-rate record matching port, security, trade date,
        // investment class, issue mode and trade attribute for the cost item; its presence decides
        // which date is used to count payments below and whether the pricing methods reuse a
        // stored rate.
        factRatePojo = AdmFactRate.queryLastFiFactRate(conn, factor.getPort(),
                factor.getSecCode(), factor.getTradeDate(),
                factor.getInvestClass(), factor.getIssueMode(),
                factor.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
        //总付息次数
        int totalPayTimes = AdmFiHistoryPay
                .calcFiTotalPayTimes(conn, factor.getSecCode(),
                        factor.getBondEndDate());

        //实际收益率的变更日期
        Date markDate = null;

        // With no stored yield record, the change date of the factor is used, and the helpers
        // below solve the yield from cost.
        markDate = factRatePojo != null ? factRatePojo.getChangeDate()
                : factor.getChangeDate();

        //已付息次数
        int alreadyPayTimes = AdmFiHistoryPay.calcFiAlreadyPayTimes(conn,
                factor.getSecCode(), markDate);
        //剩余付息次数
        int restPayTimes = totalPayTimes - alreadyPayTimes;

        //这里多加一天
        Date actualMarkDate = factor.getChangeDate();
        // Moves the change date forward one day on the caller's factor object itself, so every
        // later step here and in the pricing methods measures days from the next day; a change
        // date of 10 March is counted from 11 March. The payment count above used the unshifted
        // mark date, so restPayTimes and actualRestPayTimes can differ.
        actualMarkDate = YssFun.addDay(factor.getChangeDate(), 1);
        factor.setChangeDate(actualMarkDate);
        //已付息次数 --实际
        int actualAlreadyPayTimes = AdmFiHistoryPay.calcFiAlreadyPayTimes(conn,
                factor.getSecCode(), factor.getChangeDate());
        //剩余付息次数 --实际
        int actualRestPayTimes = totalPayTimes - actualAlreadyPayTimes;
        //剩余期间 业务日期 - 到期日 --实际
        double days = YssFun.dateDiff(factor.getChangeDate(),
                factor.getBondEndDate()) + 1;
        // Security master data from the shared SECBASE cache; a variety code starting with LC
        // selects the AO_FB_ parameter family and any other code the AO_ZQ_ family, here and in
        // the four single-payment methods.
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                CacheGroup.SECBASE);
        SecBase secBase = secCache.getCacheByKey(factor.getSecCode());
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
            tyfStr = AdmFactRate.getParamValue(conn, factor.getPort(),
                    "AO_FB_TYF_001_005", factor.getChangeDate());
        } else {
            tyfStr = AdmFactRate.getParamValue(conn, factor.getPort(),
                    "AO_ZQ_TYF_001_005", factor.getChangeDate());
        }

        //参数未设置或为0时，剩余天数不计2月29日
        if (StringUtil.IsNullOrEmptyT(tyfStr) || "0".equals(tyfStr)) {
            // Removes each 29 February between the shifted change date and the bond end date from
            // the inclusive day count, so a span that counts 366 calendar days including one leap
            // day becomes 365 and still passes the one-year test below.
            days -= AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                    factor.getBondEndDate());
        }

        // The daily-rate variants are chosen only when this summary parameter equals "1"; any
        // other value keeps the annual-rate variants.
        String TYF_JQTLV = "0";
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
            TYF_JQTLV = actParams.actSummaryParams.get("AO_FB_TYF_JQLV");
        } else {
            TYF_JQTLV = actParams.actSummaryParams.get("AO_ZQ_TYF_JQTLV");
        }
        //如果当前计息方式为分段单利则视作剩余一次付息，计算全价
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC")
                || ((restPayTimes == 1 && totalPayTimes != 1) || (days <= 365 && totalPayTimes == 1))) {
            // The three case blocks are separate ifs, so a later match overwrites an earlier
            // result: an FI_DC bond with one scheduled payment and days above 365 ends in the
            // pay-once branch, and one with several payments and restPayTimes above 1 ends in the
            // multi-payment branch.
            if ("1".equals(TYF_JQTLV)) {
                fullPrice = calcFullPriceOnOneT(factor, factRatePojo);
            } else {
                fullPrice = calcFullPriceOnOne(factor, factRatePojo);
            }
        }

        //总付息次数为1，并且剩余天数超过365天
        if (totalPayTimes == 1 && days > 365) {
            // A single scheduled payment more than a year away is priced by compounding over the
            // remaining time instead of by simple interest; days of 400 reaches here, while days
            // of 365 keeps the simple-interest result.
            if ("1".equals(TYF_JQTLV)) {
                fullPrice = calcFullPriceOnPayOnceT(factor, factRatePojo);
            } else {
                fullPrice = calcFullPriceOnPayOnce(factor, factRatePojo);
            }
        }
        //如果剩余付息次数大于1次
        if (totalPayTimes != 1 && restPayTimes > 1) {
            // Receives actualRestPayTimes, counted from the shifted date, while the case test
            // above used restPayTimes counted from the mark date.
            if ("1".equals(TYF_JQTLV)) {
                fullPrice = calcFullPriceOnRPTBeyondOnceT(factor,
                        actualRestPayTimes, factRatePojo);
            } else {
                fullPrice = calcFullPriceOnRPTBeyondOnce(factor,
                        actualRestPayTimes, factRatePojo);
            }
        }
        return fullPrice;
    }

    /**
     * 计算一次付息情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnOne(FiFactRateFactorBean factor,
                                      FiFactRateBean factRatePojo) throws Exception {
        // Simple-interest pricing for one remaining payment: the amount due at the period end is
        // divided by 1 + rate × remainDays / yearDays, with the rate taken as annual.
        double fullPrice = 0;
        double dueSumMoney = 0;
        // A stored rate of exactly 0 is treated like a missing record, so the rate is solved from
        // cost further down.
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;

        // Copies the connection and the leap-day parameter read by calcFullPrice into the helper
        // before any of its methods are called.
        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        rmyhFR.conn = conn;
        rmyhFR.tyfStr = tyfStr;
        //剩余天数 业务日期 - 到期日
        double remainDays = rmyhFR.calcRemainDays(factor.getAccrualFormula(),
                factor.getChangeDate(), factor.getBondEndDate());
        //每年天数
        double yearDays = 1;
        // Nominal year length for the coupon period, raised to 366 below when the current period
        // contains exactly one 29 February.
        int periodDays = 365;

        // Exchange markets (SZJYS, SHJYS) take year days from the accrual formula; other markets
        // use the inclusive length of the current coupon period.
        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            yearDays = rmyhFR.calcYearDaysYhj(factor.getAccrualFormula());
        } else {
            yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(),
                    factor.getCurPeriodEndDate()) + 1;
            if (AdmFactRate.calcTimes2And29(factor.getCurPeriodBeginDate(),
                    factor.getCurPeriodEndDate()) == 1) {
                periodDays = 366;
            }
        }

        String nts = AdmFactRate.getParamValue(conn, factor.getPort(),
                "AO_ZQ_TYF_TXZLVNTS", factor.getChangeDate());
        // For a bond whose whole term is shorter than periodDays, the coupon rate is rescaled to
        // the period and yearDays becomes periodDays: a rate of 3.0 over a 182-day period gives
        // 3.0 × 182 / 365 ≈ 1.4959. FI_DC bonds skip this when AO_ZQ_TYF_TXZLVNTS is PERIOD_DAYS;
        // other accrual modes always take it.
        if (YssFun.dateDiff(factor.getBondBeginDate(), factor.getBondEndDate()) <
                periodDays &&
                !"PERIOD_DAYS".equals(nts) &&
                ("FI_DC").equals(factor.getAccrualMode())) {
            // Writes the scaled rate back into the caller's factor, so any later read of the
            // coupon rate, here or by the caller, gets the scaled value.
            factor.setCouponRate(factor.getCouponRate() * yearDays / periodDays);
            yearDays = periodDays;
        } else if (YssFun.dateDiff(factor.getBondBeginDate(), factor.getBondEndDate()) <
                periodDays &&
                !("FI_DC").equals(factor.getAccrualMode())) {
            factor.setCouponRate(factor.getCouponRate() * yearDays / periodDays);
            yearDays = periodDays;
        }

        String TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                CacheGroup.SECBASE);
        SecBase secBase = secCache.getCacheByKey(factor.getSecCode());
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
            TYF_JQTLV = "AO_FB_TYF_JQLV";
        } else {
            TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
        }
        // Day-rate parameter of the security's family; for an FI_DC bond a value of "0" without
        // PERIOD_DAYS forces yearDays back to the nominal year even when it was taken from the
        // period length.
        String dayInterestMode = AdmFactRate.getParamValue(conn,
                factor.getPort(), TYF_JQTLV, factor.getChangeDate());
        if (("FI_DC").equals(factor.getAccrualMode()) &&
                "0".equals(dayInterestMode) &&
                !"PERIOD_DAYS".equals(nts)) {
            yearDays = periodDays;
        }
        //如果没有在参数中设置小数代码则默认12位小数
        String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
            SJLV_DIGIT = "AO_FB_TYF_001_002";
        } else {
            SJLV_DIGIT = "AO_ZQ_TYF_001_002";
        }
        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
                SJLV_DIGIT, factor.getChangeDate());
        // Decimal places for a solved rate: 12 unless the port sets the family's 001_002
        // parameter.
        int point = 12;
        if (paramValue != null) {
            point = YssFun.toInt(paramValue);
        }

        //应收款项
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC")) {
            // Unlike the other single-payment methods, FI_DC takes remainMoney as the amount due
            // whatever the coupon rate is.
            dueSumMoney = factor.getRemainMoney();//成本每百元的应收利息和本金之和
        } else {
            dueSumMoney = rmyhFR.calcFiDueSumMoney(factor);
        }

        //剩余天数 本期的期间
        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //使用实际天数
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getCurPeriodEndDate()) + 1 -
                    AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                            factor.getCurPeriodEndDate());
            //每年天数
            yearDays = rmyhFR.calcYearDaysYhj(factor.getAccrualFormula());
        } else {

            // Interbank remaining days run inclusively from the shifted change date to the current
            // period end, so 11 March to 30 June is 112 days. Both market branches replace the
            // earlier calcRemainDays value, and the exchange branch also resets yearDays, so the
            // periodDays adjustments above survive only on other markets while a rescaled coupon
            // rate stays in effect either way.
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getCurPeriodEndDate()) + 1;
            // With AO_ZQ_TYF_JQGHTS set to "1", an FI_FT bond in its final period uses a fixed
            // year of 365 days plus one for each 29 February in that period instead of the period
            // length.
            if ("1".equals(actParams.actSummaryParams.get("AO_ZQ_TYF_JQGHTS"))) {
                if(factor.getAccrualMode().equals("FI_FT") == true && DateUtil.dayDiff(factor.getCurPeriodEndDate(), factor.getBondEndDate()) == 0)  {
                    //使用固定天数
                    yearDays = 365 + AdmFactRate.calcTimes2And29(factor.getCurPeriodBeginDate(), factor.getCurPeriodEndDate());
                }
            }
        }

        // The annual rate is solved from cost so that discounting the amount due gives back the
        // cost: with due 103, cost 100, remainDays 100 and yearDays 365, rate = 0.03 / 100 × 365 =
        // 0.1095, and the price below is 103 / 1.03 = 100.
        if (factRate == 0) {
            double fiFullPrice = rmyhFR.calcFiFullPrice(factor.getYzj(),
                    factor.getCbsl() * factor.getRemainMoney(),
                    factor.getYslx(), factor.getCbsl());
            if (paramValue != null) {
                point = YssFun.toInt(paramValue);
            }
            factRate = YssD.round((dueSumMoney - fiFullPrice) / fiFullPrice /
                    remainDays * yearDays, point);
        }
        //单利
        fullPrice = YssD.div(dueSumMoney, YssD.add(1, YssD.mul(factRate,
                YssD.div(remainDays, yearDays))));
        return fullPrice;
    }

    /**
     * 按日利率计算一次付息情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnOneT(FiFactRateFactorBean factor,
                                       FiFactRateBean factRatePojo)
            throws Exception {
        // Daily-rate counterpart of calcFullPriceOnOne: the rate is per day and the amount due is
        // divided by 1 + rate × remainDays, with days measured to the bond end date rather than
        // the current period end.
        double fullPrice = 0;
        double dueSumMoney = 0;
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;

        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        rmyhFR.conn = conn;
        rmyhFR.tyfStr = tyfStr;

        //应收款项
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC") &&
                factor.getCouponRate() == 0) {
            // FI_DC takes remainMoney as the amount due only when the coupon rate is 0; otherwise
            // the helper computes it.
            dueSumMoney = factor.getRemainMoney();//成本每百元的应收利息和本金之和
        } else {
            dueSumMoney = rmyhFR.calcFiDueSumMoney(factor);
        }
        //剩余天数 业务日期 - 到期日
        double remainDays = 1;

        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //使用实际天数
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getBondEndDate()) + 1 -
                    AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                            factor.getBondEndDate());
        } else {
            // Inclusive days from the shifted change date to maturity; the exchange branch also
            // drops each 29 February in that span.
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getBondEndDate()) + 1;
        }
        //如果实际收益率为0，则根据成本反算实际收益率
        if (factRate == 0) {
            // Cost-based daily rate: with due 102, cost 100 and remainDays 200 the rate is 0.02 /
            // 200 = 0.0001, and the formula below gives 102 / 1.02 = 100.
            double fiFullPrice = rmyhFR.calcFiFullPrice(factor.getYzj(),
                    factor.getCbsl() * factor.getRemainMoney(),
                    factor.getYslx(), factor.getCbsl());
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                    CacheGroup.SECBASE);
            SecBase secBase = secCache.getCacheByKey(factor.getSecCode());
            String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
                SJLV_DIGIT = "AO_FB_TYF_001_002";
            } else {
                SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            }
            String paramValue = AdmFactRate.getParamValue(conn,
                    factor.getPort(), SJLV_DIGIT, factor.getChangeDate());
            //如果没有在参数中设置小数代码则默认8位
            int point = 8;
            if (paramValue != null) {
                point = YssFun.toInt(paramValue);
            }
            factRate = YssD.round((dueSumMoney - fiFullPrice) / fiFullPrice /
                    remainDays, point);
        }
        //单利
        fullPrice = YssD.div(dueSumMoney, YssD.add(1, YssD.mul(factRate,
                remainDays)));
        return fullPrice;
    }

    /**
     * 计算一次付息情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnPayOnce(FiFactRateFactorBean factor,
                                          FiFactRateBean factRatePojo) throws Exception {
        //成本全价
        double fullPrice = 0;
        //应收款项
        double dueSumMoney = 0;
        //实际收益率
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;
        //计算成本的银行间类
        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        // Compound pricing for one payment more than a year out: the amount due is divided by (1 +
        // annual rate) raised to remainDays / yearDays.
        rmyhFR.conn = conn;
        rmyhFR.tyfStr = tyfStr;
        //应收款项
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC") &&
                factor.getCouponRate() == 0) {
            dueSumMoney = factor.getRemainMoney();//成本每百元的应收利息和本金之和
        } else {
            dueSumMoney = rmyhFR.calcFiDueSumMoney(factor);
        }
        //剩余天数 业务日期 - 到期日
        double remainDays = rmyhFR.calcRemainDays(factor.getAccrualFormula(),
                factor.getChangeDate(), factor.getBondEndDate());
        // Both market branches below replace the remainDays from calcRemainDays; on non-exchange
        // markets yearDays becomes the inclusive length of the current period.
        int yearDays = 1;
        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //使用实际天数
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getCurPeriodEndDate()) + 1 -
                    AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                            factor.getCurPeriodEndDate());
            //每年天数
            yearDays = rmyhFR.calcYearDaysYhj(factor.getAccrualFormula());
        } else {
            //剩余天数 业务日期 - 本期付息日
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getCurPeriodEndDate()) + 1;
            //每年天数
            yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(),
                    factor.getCurPeriodEndDate()) + 1;
        }

        // The rate is solved with the simple-interest form (due − cost) / cost / remainDays ×
        // yearDays, rounded to the family's digits, and then used as a compound rate below.
        if (factRate == 0) {
            double fiFullPrice = rmyhFR.calcFiFullPrice(factor.getYzj(),
                    factor.getCbsl() * factor.getRemainMoney(),
                    factor.getYslx(), factor.getCbsl());
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                    CacheGroup.SECBASE);
            SecBase secBase = secCache.getCacheByKey(factor.getSecCode());
            String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
                SJLV_DIGIT = "AO_FB_TYF_001_002";
            } else {
                SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            }
            String paramValue = AdmFactRate.getParamValue(conn,
                    factor.getPort(), SJLV_DIGIT, factor.getChangeDate());
            //如果没有在参数中设置小数代码则默认8位
            int point = 8;
            if (paramValue != null) {
                point = YssFun.toInt(paramValue);
            }
            factRate = YssD.round((dueSumMoney - fiFullPrice) / fiFullPrice /
                    remainDays * yearDays, point);
        }
        // Rounding digits for the price come from a separate parameter lookup; when it returns
        // null the result keeps 8 decimals.
        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
                "", factor.getChangeDate());
        //如果没有在参数中设置小数代码则默认8位
        int digit = 8;
        if (paramValue != null) {
            digit = YssFun.toInt(paramValue);
        }
        //复利
        double power = remainDays / yearDays;
        // remainDays is a double, so the exponent keeps its fraction: due 105, rate 0.05 and 730
        // of 365 days give 105 / 1.05^2 = 105 / 1.1025 ≈ 95.2381.
        fullPrice = YssD.round(dueSumMoney / java.lang.Math.pow(1 + factRate, power),
                digit);
        return fullPrice;
    }

    /**
     * 按日利率计算一次付息情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnPayOnceT(FiFactRateFactorBean factor,
                                           FiFactRateBean factRatePojo)
            throws Exception {
        // Daily compound counterpart: the exponent is the whole remaining day count to maturity,
        // and a solved rate is the simple daily rate (due − cost) / cost / remainDays, used as a
        // compound one.
        double fullPrice = 0;
        double dueSumMoney = 0;
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;

        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        rmyhFR.conn = conn;
        rmyhFR.tyfStr = tyfStr;
        //应收款项
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC") &&
                factor.getCouponRate() == 0) {
            dueSumMoney = factor.getRemainMoney();//成本每百元的应收利息和本金之和
        } else {
            dueSumMoney = rmyhFR.calcFiDueSumMoney(factor);
        }
        //剩余天数 业务日期 - 到期日
        double remainDays = 1;

        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //使用实际天数
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getBondEndDate()) + 1 -
                    AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                            factor.getBondEndDate());
        } else {
            // Inclusive days to the bond end date; exchange markets subtract each 29 February.
            remainDays = YssFun.dateDiff(factor.getChangeDate(),
                    factor.getBondEndDate()) + 1;
        }
        //如果实际收益率为0，则根据成本反算实际收益率
        if (factRate == 0) {
            double fiFullPrice = rmyhFR.calcFiFullPrice(factor.getYzj(),
                    factor.getCbsl() * factor.getRemainMoney(),
                    factor.getYslx(), factor.getCbsl());
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                    CacheGroup.SECBASE);
            SecBase secBase = secCache.getCacheByKey(factor.getSecCode());
            String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
                SJLV_DIGIT = "AO_FB_TYF_001_002";
            } else {
                SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            }
            String paramValue = AdmFactRate.getParamValue(conn,
                    factor.getPort(), SJLV_DIGIT, factor.getChangeDate());
            //如果没有在参数中设置小数代码则默认8位
            int point = 8;
            if (paramValue != null) {
                point = YssFun.toInt(paramValue);
            }
            factRate = YssD.round((dueSumMoney - fiFullPrice) / fiFullPrice /
                    remainDays, point);
        }
        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
                "", factor.getChangeDate());
        //如果没有在参数中设置小数代码则默认8位
        int digit = 8;
        if (paramValue != null) {
            digit = YssFun.toInt(paramValue);
        }
        //复利
        double power = remainDays;
        // With a daily rate of 0.0001 over 400 days the divisor is 1.0001^400 ≈ 1.0408, so an
        // amount due of 104.08 prices at about 100.
        fullPrice = YssD.round(dueSumMoney / java.lang.Math.pow(1 + factRate, power),
                digit);
        return fullPrice;
    }

    /**
     * 计算剩余付息次数大于一次情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnRPTBeyondOnce(FiFactRateFactorBean factor,
                                                int restPayTimes,
                                                FiFactRateBean factRatePojo) throws Exception {
        // Prices several remaining payments by discounting each coupon and the principal at (1 +
        // rate / payFrequency), raised to the part of the first period still to run plus the
        // number of whole periods after it.
        double price = 0;
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;
        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        rmyhFR.conn = conn;

        double remainDays = 0;
        // With no usable stored rate, the helper solves one from cost for the given count of
        // remaining payments.
        if (factRate == 0) {
            factRate = rmyhFR.calcFactRateOnRPTBeyondOnce(factor,
                    restPayTimes);
        }

        //每年天数
        int yearDays = 1;
        // Both hold payments per year from the frequency code; payFrequency scales the coupon and
        // the rate, while payFrequencyts turns yearDays into one period's length and is set to 1
        // on non-exchange markets, where yearDays already holds one period.
        int payFrequency = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),
                factor.getTradeDate());
        int payFrequencyts = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),
                factor.getTradeDate());
        if (factor.getMarket().equals(VocabularyConsts.SZJYS) ||
                factor.getMarket().equals(VocabularyConsts.SHJYS)) {

            // On a payment date, the first entry of the remaining schedule supplies the end date,
            // less 29 February days; the current period end is used otherwise or when that entry
            // is null. Exchange year days then come from the accrual formula.
            if (YssFun.dateDiff(factor.getTradeDate(),
                    factor.getCurPeriodEndDate()) == 0) {
                List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(),
                        factor.getCurPeriodBeginDate());
                FiPay fiPay = fiPayList.get(0);
                if (fiPay != null) {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            YssFun.toDate(fiPay.getD_END())) + 1 -
                            AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                                    YssFun.toDate(fiPay.getD_END()));
                } else {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            factor.getCurPeriodEndDate()) + 1 -
                            AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                                    factor.getCurPeriodEndDate());
                }
            } else {
                remainDays = YssFun.dateDiff(factor.getChangeDate(),
                        factor.getCurPeriodEndDate()) + 1 -
                        AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                                factor.getCurPeriodEndDate());
            }
            yearDays = rmyhFR.calcYearDaysYhj(factor.getAccrualFormula());
        } else {
            //当前日期等于本期付息日且本期不是最后一期时，取下一付息期计算天数
            if (YssFun.dateDiff(factor.getTradeDate(),
                    factor.getCurPeriodEndDate()) == 0
                    && DateUtil.dayDiff(factor.getCurPeriodEndDate(), factor.getBondEndDate()) != 0) {
                // Reached only on a payment date that is not the bond end date, so in the final
                // period the current period is kept. The first entry of the remaining schedule
                // then supplies both remainDays and the period length yearDays.
                List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(),
                        factor.getCurPeriodBeginDate());
                FiPay fiPay = fiPayList.get(0);
                if (fiPay != null) {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            YssFun.toDate(fiPay.getD_END())) + 1;
                    yearDays = YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()),
                            YssFun.toDate(fiPay.getD_END())) + 1;
                } else {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            factor.getCurPeriodEndDate()) + 1;
                    yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(),
                            factor.getCurPeriodEndDate()) + 1;
                }
            } else {
                remainDays = YssFun.dateDiff(factor.getChangeDate(),
                        factor.getCurPeriodEndDate()) + 1;
                yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(),
                        factor.getCurPeriodEndDate()) + 1;
            }
            // Same fixed-year rule as in calcFullPriceOnOne: FI_FT in its final period uses 365
            // plus the count of 29 February days.
            if ("1".equals(actParams.actSummaryParams.get("AO_ZQ_TYF_JQGHTS"))) {
                if(factor.getAccrualMode().equals("FI_FT") == true && DateUtil.dayDiff(factor.getCurPeriodEndDate(), factor.getBondEndDate()) == 0)  {
                    //使用固定天数
                    yearDays = 365 + AdmFactRate.calcTimes2And29(factor.getCurPeriodBeginDate(),
                            factor.getCurPeriodEndDate());
                }
            }
            // yearDays here already holds one period's length, so remainDays / yearDays is the
            // fraction of that period left.
            payFrequencyts = 1;
        }

        // Only an interest mode equal to INTEREST_MODE_AFTER counts as after-tax; a null mode
        // keeps the gross coupon.
        boolean isBeforeInterest = true;
        if (factor.getInterestMode() != null
                && factor.getInterestMode().equals(VocabularyConsts.INTEREST_MODE_AFTER)) {
            isBeforeInterest = false;
        }

        double couponRate = factor.getCouponRate();

        if (!isBeforeInterest) { //若为后计利息 则按税后票面利率计息
            // Net coupon rate is rate × (1 − taxRate), so 4.0 with a tax rate of 0.2 becomes 3.2.
            couponRate = YssD.mul(couponRate, YssD.add(1, -factor.getTaxRate()));

        }

        // Converts the rate into a yearly coupon amount for the remaining principal: 4.0 with 100
        // remaining of a 100 face stays 4.0, and with 50 remaining becomes 2.0.
        couponRate = couponRate * factor.getRemainMoney() / factor.getIssueFaceValue(); //银行间都以百元面值参与复利计算

        //复利
        double power = 0;
        // Coupon i is couponRate / payFrequency discounted over the first-period fraction plus i
        // periods: with remainDays 91, yearDays 182 and two semi-annual payments, the exponents
        // are 0.5 and 1.5 and the per-period rate is factRate / 2.
        for (int i = 0; i < restPayTimes; i++) {
            power = YssD.div(remainDays, YssD.div(yearDays, payFrequencyts)) + i;
            price = YssD.add(price, YssD.div(YssD.div(couponRate, payFrequency),
                    java.lang.Math.pow(1 + YssD.div(factRate, payFrequency),
                            power)));
        }
        //再加上本金
        int j = restPayTimes - 1; //银行间返回日为下一付息日，则本金计息期为restPayTimes - 1
        // Principal uses the last coupon's exponent, restPayTimes − 1 whole periods after the
        // first fraction, so in the example above it is discounted with the exponent 1.5.
        power = YssD.div(remainDays, YssD.div(yearDays, payFrequencyts)) + j;
        price += YssD.div(factor.getRemainMoney(),
                java.lang.Math.pow(1 + YssD.div(factRate, payFrequency), power));

        // 如果当前日期等于本期付息日，则需要加上当期付息利息。
        if (YssFun.dateDiff(factor.getTradeDate(), factor.getCurPeriodEndDate()) == 0) {
            // On the payment date itself, the coupon being paid is still added at its full amount,
            // undiscounted.
            double ddxlv = 0;
            ddxlv = YssD.div(couponRate, payFrequency);
            price += ddxlv;
        }

        // digit starts at 0 here, so without a configured value the price is not rounded, unlike
        // the single-payment methods, which default to 8.
        int digit = 0;
        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
                "", factor.getChangeDate());
        if (paramValue != null) {
            digit = YssFun.toInt(paramValue);
        }
        if (digit > 0) {
            price = YssD.round(price, digit);
        }

        return price;
    }

    /**
     * 按日利率计算剩余付息次数大于一次情况下的成本价格
     *
     * @param factor
     * @param factRatePojo
     * @return
     * @throws Exception
     */
    private double calcFullPriceOnRPTBeyondOnceT(FiFactRateFactorBean factor,
                                                 int restPayTimes,
                                                 FiFactRateBean factRatePojo)
            throws Exception {
        // Daily-rate version for several remaining payments: exponents are day counts, so the rate
        // is per day, and on interbank markets they follow the real lengths of the remaining
        // periods.
        double price = 0;
        double factRate = factRatePojo != null ? factRatePojo.getFactRate()
                : 0;
        AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
        rmyhFR.conn = conn;

        //剩余天数
        double remainDays = 1;
        if (factRate == 0) {
            factRate = rmyhFR.calcFactRateOnRPTBeyondOnceT(factor,
                    restPayTimes);
        }

        int payFrequency = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),
                factor.getTradeDate());
        int payFrequencyts = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),
                factor.getTradeDate());

        // Interbank: remaining days follow the real schedule. Each coupon is the annual amount
        // divided by payFrequency.
        if (!factor.getMarket().equals(VocabularyConsts.SZJYS) &&
                !factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //当前日期等于本期付息日时，取下一个付息期间，算出天数
            if (YssFun.dateDiff(factor.getTradeDate(),
                    factor.getCurPeriodEndDate()) == 0) {
                // On a payment date, remainDays becomes the whole length of the first remaining
                // period, begin to end inclusive less 29 February days, rather than a count from
                // the change date. Otherwise it is the inclusive days to the current period end,
                // with no leap-day deduction.
                List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(),
                        factor.getCurPeriodBeginDate());
                FiPay fiPay = fiPayList.get(0);
                if (fiPay != null) {
                    remainDays = YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()),
                            YssFun.toDate(fiPay.getD_END())) + 1 -
                            AdmFactRate.calcTimes2And29(YssFun.toDate(fiPay.getD_BEGIN()),
                                    YssFun.toDate(fiPay.getD_END()));
                } else {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            factor.getCurPeriodEndDate()) + 1;
                }
            } else {
                remainDays = YssFun.dateDiff(factor.getChangeDate(),
                        factor.getCurPeriodEndDate()) + 1;
            }
            payFrequencyts = 1;
        } else {
            //当前日期等于本期付息日时，取下一个付息期间，算出天数
            if (YssFun.dateDiff(factor.getTradeDate(),
                    factor.getCurPeriodEndDate()) == 0) {
                // Exchange markets choose the period the same way but subtract 29 February days in
                // every case.
                List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(),
                        factor.getCurPeriodBeginDate());
                FiPay fiPay = fiPayList.get(0);
                if (fiPay != null) {
                    remainDays = YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()),
                            YssFun.toDate(fiPay.getD_END())) + 1 -
                            AdmFactRate.calcTimes2And29(YssFun.toDate(fiPay.getD_BEGIN()),
                                    YssFun.toDate(fiPay.getD_END()));
                } else {
                    remainDays = YssFun.dateDiff(factor.getChangeDate(),
                            factor.getCurPeriodEndDate()) + 1 -
                            AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                                    factor.getCurPeriodEndDate());
                }
            } else {
                remainDays = YssFun.dateDiff(factor.getChangeDate(),
                        factor.getCurPeriodEndDate()) + 1 -
                        AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                                factor.getCurPeriodEndDate());
            }
        }
        // Same after-tax rule as in calcFullPriceOnRPTBeyondOnce.
        boolean isBeforeInterest = true;
        if (factor.getInterestMode() != null
                && factor.getInterestMode().equals(VocabularyConsts.INTEREST_MODE_AFTER)) {
            isBeforeInterest = false;
        }

        double couponRate = factor.getCouponRate();
        if (!isBeforeInterest) { //若为后计利息 则按税后票面利率计息
            couponRate = YssD.mul(couponRate, YssD.add(1, -factor.getTaxRate()));
        }
        //利息为(票面利率/100)乘以债券当前持有面额
        couponRate = YssD.round(couponRate / 100 * factor.getRemainMoney(), 12);

        //复利
        double power = 0;
        // couponRate now holds the yearly interest as an amount, rounded to 12 places (3.0 on 100
        // remaining is 3.0); unlike the annual method it is not divided by the issue face value.
        if (!factor.getMarket().equals(VocabularyConsts.SZJYS) &&
                !factor.getMarket().equals(VocabularyConsts.SHJYS)) {
            //获取剩余付息次数的付息数据
            List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(),
                    factor.getCurPeriodBeginDate());
            //以下处理逻辑基于每日计息起始日期与付息日对应
            for (int i = 0; i < restPayTimes; i++) {
                // The first coupon's exponent is remainDays; each later coupon adds the inclusive
                // day length of schedule entry i − 1, so the exponent is a running day total. A
                // null entry leaves the exponent unchanged, so that coupon is discounted over the
                // same days as the previous one.
                if (i == 0) {
                    power = remainDays;
                } else {
                    FiPay fiPay = fiPayList.get(i - 1);
                    if (fiPay != null) {
                        power = (power +
                                YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()),
                                        YssFun.toDate(fiPay.getD_END()))) + 1;
                    }
                }
                // Each coupon pays couponRate / payFrequency and is discounted at the daily rate,
                // which is not divided by payFrequency on this path.
                price = YssD.add(price, YssD.div(YssD.div(couponRate, payFrequency),
                        java.lang.Math.pow(1 + factRate, power)));
            }
            //加上本金
            price += YssD.div(factor.getRemainMoney(),
                    java.lang.Math.pow(1 + factRate, power));

        } else {
            // On the exchanges, each later coupon adds one period (365 / payFrequency days) to the
            // exponent, and the daily rate is divided by payFrequency.
            for (int i = 0; i < restPayTimes; i++) {
                // With payFrequency 2 and remainDays 100, the exponents are 100 and 282.5, since
                // each step adds 365 / 2 = 182.5.
                if (i == 0) {
                    power = remainDays;
                } else {
                    power += YssD.div(365, payFrequency);
                }
                price = YssD.add(price,
                        YssD.div(YssD.div(couponRate, payFrequency),
                                java.lang.Math.pow(1 + factRate / payFrequency,
                                        power)));
            }
            //加上本金
            price += YssD.div(factor.getRemainMoney(),
                    java.lang.Math.pow(1 + factRate / payFrequency, power));
        }

        // 如果当前日期等于本期付息日，则需要加上当期付息利息。
        if (YssFun.dateDiff(factor.getTradeDate(), factor.getCurPeriodEndDate()) == 0) {
            // The coupon being paid on the payment date is added undiscounted, as in the annual
            // method.
            double ddxlv = 0;
            ddxlv = YssD.div(couponRate, payFrequency);
            price += ddxlv;
        }

        // As in the annual method, digit defaults to 0, and the price is rounded only when the
        // lookup yields a positive number.
        int digit = 0;
        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
                "", factor.getChangeDate());
        if (paramValue != null) {
            digit = YssFun.toInt(paramValue);
        }
        if (digit > 0) {
            price = YssD.round(price, digit);
        }
        return price;
    }
}
