/*
 * Generates surtax vouchers for one port on one accounting date. A VAT base is read from ledger
 * accumulations or balances of the VAT items, multiplied by each surtax fee code's rate and, in
 * most modes, reduced by what is already booked; each fee code with a non-zero amount then gets
 * its own voucher. SurtaxVoucherOper is the daily entry point and dispatches on the accrual modes
 * held in surtaxMap. surtaxSettOper runs on settlement days and can finish with surtaxSettProcess.
 * Both first call initParams, which fills vatPlan, transferPlan, incomeVatPlan, surtaxMap and
 * taxRateMap for every later helper, and both number vouchers from the shared maxVoucherNum
 * counter, which is seeded from the caller's number and returned at the end.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatJRBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.impl.VatJRBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.InputTaxProcessDao;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import java.sql.SQLException;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import java.util.Map;

/**
 * State is per port and accounting date, both given to the constructor; port, accDate, actParams,
 * businessElement, logger, detailLog, actKmConfigList, maxVoucherNum and getDbConn come from
 * AbEntityOper. The plan fields below stay null until initParams runs. SurtaxVoucherOper and
 * surtaxSettOper call it before any calculation, while surtaxSettProcess relies on surtaxMap
 * already being filled and returns at once when it is null.
 */
public class SurtaxOper extends AbEntityOper {
    enum CONSTS {
        BALANCE, GROUP, COMMISION, FEE, OFFSET, INCOME, TRANS
    }

    /**
     * Surtax plan chosen by initParams: a VATPLAN_FJTAX plan, or a VATPLAN_SURTAX plan as
     * fallback. Its detail list feeds surtaxMap and taxRateMap, and its getZanGuIsF and getComfIsF
     * supply the sign rules passed as allowNegative to the base and detail helpers.
     */
    private VATPlanGene vatPlan = null; // 方案定义
    /**
     * Plan queried with type JR. When it is non-null, its getJzfreq decides the period used by
     * getFirstDate, getEndDate and getFirstPositiveBalanceDate, ahead of the other two plans, and
     * ifSett checks it first.
     */
    private VATPlanGene transferPlan = null;
    /**
     * Plan queried with type DK. Its frequency is used only when transferPlan is null, or in
     * ifSett when transferPlan has no frequency.
     */
    private VATPlanGene incomeVatPlan = null; // 收入用增值方案
    /**
     * Fee code to rate, filled by getSurtaxFeeMap. calcSurtaxMoney divides the rate by 100, so a
     * stored 7 means 7 percent. A fee code absent from this map yields zero surtax in every
     * handler.
     */
    private HashMap<String, Double> taxRateMap = null; // 税费代码对应税率
    /**
     * Port lookup used by each query helper to add a C_DC_CODE filter; when the port is not
     * cached, the filter is left out and the query covers every C_DC_CODE.
     */
    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

    /** 附加税计提方式对应的税费代码 */
    HashMap<String, List<String>> surtaxMap = null;

    /**
     * Only stores port and date through the parent; no plan or rate is loaded until initParams.
     */
    public SurtaxOper(String port, Date accDate) {
        super(port, accDate);

    }

    /**
     * Daily accrual entry point. It takes the last voucher number already used and returns the
     * last one used after this run, so the caller can pass it on to the next operation. The input
     * comes back unchanged when AO_JTSF_007 is JIA, when no plan applies or when surtaxMap is
     * empty.
     */
    public int SurtaxVoucherOper(int voucherNum) {
        // AO_JTSF_007 set to JIA disables the daily accrual entirely; the check comes before
        // initParams, so no plan is loaded and no voucher is deleted.
        if (actParams.actSummaryParams.containsKey("AO_JTSF_007")
                && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_007"))) {
            return voucherNum;
        }
        // Every handler increments maxVoucherNum before each insert, so the first voucher created
        // in this run gets voucherNum + 1.
        maxVoucherNum = voucherNum;
        try {
            // Loads plans, rates and surtaxMap; it must come before the condition below, which
            // reads vatPlan and surtaxMap.
            initParams();
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            // 删除调整凭证
            List<String> dtCodeList = new ArrayList<>();
            // Vouchers stored under these two business codes for this port and date are removed
            // before any new voucher is built for the day.
            dtCodeList.add(BusinessCodes.VATJT_SURTAXA.name());
            dtCodeList.add(BusinessCodes.VATJT_SURTAXSETT.name());
            simulateDao.deleteAdjustVoucher(dtCodeList, port, accDate);

            // 如果增值税方案存在且需要运算，并且存在附加税计提设定
            if (vatPlan != null && VATUtils.isProceed(vatPlan, accDate) && surtaxMap != null && !surtaxMap.isEmpty()) {

                // Each accrual mode key is matched case-insensitively against six constants, and a
                // key matching none of them is ignored. HashMap iteration order is not the plan's
                // detail order, so the order of modes, and with it the voucher numbers between
                // modes, is not fixed by configuration.
                for (String type : surtaxMap.keySet()) {

                    // Each handler receives only the fee codes configured under its own mode, and
                    // all handlers advance the same maxVoucherNum.
                    if (VocabularyConsts.SURTAX_CONFIRM_EVERYDAY.equalsIgnoreCase(type)) {
                        confirmEveryDayVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_PREDICT.equalsIgnoreCase(type)) {
                        predictSurtaxVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmPredictVoucher(surtaxMap.get(type));
                    }

                    // This mode writes up to three separate vouchers per fee code: predicted,
                    // confirmed and DJ.
                    if (VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmLxAndPredictSurtaxVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_CONFIRM.equalsIgnoreCase(type)) {
                        confirmVoucher(surtaxMap.get(type));
                    }
                    // This is also the mode whose fee codes getSurtaxSettYTMap selects for the
                    // pre-accrued settlement in surtaxSettOper.
                    if (VocabularyConsts.SURTAX_CONFIRMYT_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmYtPredictVoucher(surtaxMap.get(type));
                    }
                }

            }

        } catch (Exception e) {
            // An exception from any handler ends the loop. maxVoucherNum already counts the
            // vouchers inserted before the failure, so the returned number still follows the last
            // insert.
            logger.log("附加税计提错误！");
            logger.log(e.getMessage(), e);
            return maxVoucherNum;
        }
        return maxVoucherNum;

    }
    /**
     * Start of the settlement period that contains accDate. The frequency comes from transferPlan,
     * else incomeVatPlan, else vatPlan; a null or unrecognised frequency leaves accDate itself.
     * Example: with CF_MONTH_END and accDate on day 17 of a month, the result is day 1 of that
     * month.
     */
    private Date getFirstDate() {
        Date firstDate = accDate;
        String settFrequency = null;
        if (transferPlan != null) {
            settFrequency = transferPlan.getJzfreq();
        } else if (incomeVatPlan != null) {
            settFrequency = incomeVatPlan.getJzfreq();
        } else if (vatPlan != null) {
            settFrequency = vatPlan.getJzfreq();
        }
        // equalsIgnoreCase on the constant tolerates a null frequency, which falls through to
        // accDate.
        if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnMonth(accDate);
        } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnQuarter(accDate);
        } else if (VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnYear(accDate);
        } else if (VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnHalfYear(accDate);
        }

        return firstDate;
    }
    /**
     * Walks back period by period from firstDate until the balance of feeCode on item daiCode,
     * taken on the day before a candidate start, is not negative, and returns that start. Callers
     * use the result as the lower bound of accumulations, so a period that closed negative is
     * folded into the following one. Example, monthly frequency: if the balance on the day before
     * the current month is -30, the candidate moves to day 1 of the previous month and the check
     * repeats on the day before it.
     */
    private Date getFirstPositiveBalanceDate(Date firstDate, String feeCode, String daiCode) {

        // The test uses the day before the candidate start, which is the closing balance of the
        // preceding period.
        Date lastDay = YssFun.addDay(firstDate, -1);
        double kmBalance = getLastVatBalance(lastDay, feeCode, daiCode);
        // Zero is accepted, so a period that closed at exactly 0 stops the search.
        // getLastVatBalance returns 0.0 on a failed query, so a query error also stops the walk at
        // the current candidate.
        if (YssD.compare(kmBalance, 0.0) >= 0) {
            return firstDate;
        } else {
            // Default for an unrecognised frequency: the candidate becomes the previous day
            // itself, so the walk then moves back one day per step.
            Date newfirstDate = lastDay;
            String settFrequency = null;
            if (transferPlan != null) {
                settFrequency = transferPlan.getJzfreq();
            } else if (incomeVatPlan != null) {
                settFrequency = incomeVatPlan.getJzfreq();
            } else if (vatPlan != null) {
                settFrequency = vatPlan.getJzfreq();
            }
            // The period start is computed from lastDay, so each step lands in the period before
            // the current candidate.
            if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnMonth(lastDay);
            } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnQuarter(lastDay);
            } else if (VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnYear(lastDay);
            } else if (VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnHalfYear(lastDay);
            }
            // Each recursion moves the candidate at least one day earlier; the depth equals the
            // number of consecutive periods that closed negative.
            return getFirstPositiveBalanceDate(newfirstDate, feeCode, daiCode);

        }

    }

    /**
     * Balance of one fee code on one item as at lastDate. It comes from
     * AdmStockStats.statisticBalance without grouping, so the single row arrives under
     * VocabularyConsts.DEFAULT. The method returns the port-currency amount, or 0.0 when there is
     * no row or the query fails.
     */
    private double getLastVatBalance(Date lastDate, String feeCode, String daiCode) {
        StringBuffer andClause = null;
        HashMap<String, ArithResult> balanceMap = null;
        double balMoney = 0.0;
        try {
            andClause = new StringBuffer();
            // Codes are concatenated into the SQL fragment inside single quotes, the same way as
            // in the other balance helpers here.
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            andClause.append(" AND A.C_FEE_CODE = '").append(feeCode).append("'");
            Port portPojo = portCache.getCacheByKey(port);
            if (portPojo != null) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("'");
            }
            balanceMap = AdmStockStats.statisticBalance(getDbConn(),port, null, lastDate, andClause.toString(), null, null);
            if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(VocabularyConsts.DEFAULT)
                    && balanceMap.get(VocabularyConsts.DEFAULT) != null) {
                balMoney = balanceMap.get(VocabularyConsts.DEFAULT).getPortMoney();
            }
            return balMoney;
        } catch (Exception e) {
            // The exception is logged without its message and the method falls through to return
            // 0.0.
            logger.log("获取上一期科目余额错误");
        }
        return balMoney;
    }

    /**
     * Last day of the current settlement period, with the same plan priority as getFirstDate. A
     * half-year frequency uses the local getLastNatureDayOnHalfYear instead of a DateUtil method.
     * Example: quarterly frequency with accDate in the second month of a quarter gives the last
     * day of that quarter's third month.
     */
    private Date getEndDate() {
        Date endDate = accDate;
        String settFrequency = null;
        if (transferPlan != null) {
            settFrequency = transferPlan.getJzfreq();
        } else if (incomeVatPlan != null) {
            settFrequency = incomeVatPlan.getJzfreq();
        } else if (vatPlan != null) {
            settFrequency = vatPlan.getJzfreq();
        }
        if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settFrequency)) {
            endDate = DateUtil.getLastNatureDayOnMonth(accDate);
        } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settFrequency)) {
            endDate = DateUtil.getLastNatureDayOnQuarter(accDate);
        } else if (VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(settFrequency)) {
            endDate = DateUtil.getLastNatureDayOnYear(accDate);
        } else if (VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(settFrequency)) {
            endDate = SurtaxOper.getLastNatureDayOnHalfYear(accDate);
        }
        return endDate;
    }
    /**
     * Last day of the half-year that contains date. For months 1 to 6 it sets Calendar.MONTH 5 and
     * day 30, otherwise MONTH 11 and day 31. The time-of-day fields of the input are kept, and a
     * null input returns null.
     */
    public static Date getLastNatureDayOnHalfYear(Date date) {
        Date lastDate = null;
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();// 获得一个日历的实例
            calendar.setTime(date);// 为日历设置时间,传入一个Date型数据
            // Calendar.MONTH is zero-based, hence the +1 before the comparison with 1..6.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (currentMonth >= 1 && currentMonth <= 6) {
                // Both fields are set before getTime, so the result is resolved from the final
                // month and day together, even when the input day is 31.
                calendar.set(Calendar.MONTH, 5);
                calendar.set(Calendar.DAY_OF_MONTH, 30);
            } else {// 下半年
                calendar.set(Calendar.MONTH, 11);
                calendar.set(Calendar.DAY_OF_MONTH, 31);
            }
            lastDate = calendar.getTime();
        }
        return lastDate;
    }
    /**
     * Settlement-day entry point. It runs only when ifSett allows, then books per fee code the
     * move of predicted surtax (SURTAX_PREDICT fees) and of pre-accrued surtax
     * (SURTAX_CONFIRMYT_AND_PREDICT fees) into the settled items. Balances can optionally be
     * flattened through surtaxSettProcess, and the last voucher number used is returned.
     */
    public int surtaxSettOper(int voucherNum) {
        maxVoucherNum = voucherNum;
        try {
            initParams();
            // 不需结转则直接返回
            if (!ifSett()) {
                // No settlement today: the caller's number comes back and no voucher is created.
                return voucherNum;
            }
            // Fee code to rate for details in SURTAX_PREDICT mode. Only the key set is used below;
            // the rates actually applied come from taxRateMap.
            HashMap<String, Double> settTaxMap = getSurtaxSettMap();
            // 预提科目余额
            HashMap<String, Double> settTaxYTMap = getSurtaxSettYTMap();
            // With neither mode configured, only the flattening step can run, and only when
            // AO_JTSF_FJJZ is ZHEN.
            if(settTaxMap.isEmpty() && settTaxYTMap.isEmpty()){
                //最后收集后进行平整
                if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJJZ"))){
                    surtaxSettProcess();
                }
                return maxVoucherNum;
            }
            //组合币种结转金额
            double baseMoneyPort = getSurtaxSettBaseMoney(true);
            // Both bases come from getSurtaxSettBaseMoney, one in port currency and one in
            // original currency, and the same base is applied to every fee code in the loop.
            double baseMoneyOrig = getSurtaxSettBaseMoney(false);
            //加入对应项目代码
            AccountingEntity accEntity = null;
            //凭证分录
            List<RecordPojo> records = null;
            // One map is reused for every fee. Putting C_FEE_CODE overwrites the previous fee, so
            // each entity is built from the current fee only.
            HashMap<String,String > actItemMap = new HashMap<>();
            String desc="";
            double taxMoneyPort = 0.0;
            double taxMoneyOrig = 0.0;
            // YFK_SF_ZG balance per fee code at accDate, queried once before the loop; a fee whose
            // entry is zero gets no voucher.
            HashMap<String, ArithResult> predictBalanceMap = this.calcPredictBalance();
            for(String feeCode: settTaxMap.keySet()){
                desc = VATUtils.buildFeeRecordDesc(feeCode,"附加税暂估转确定结转", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate,
                        businessElement.getAccountType().name());
                //税费金额=税费基础金额*税费税率
                taxMoneyPort = this.calcSurtaxMoney(new BigDecimal(baseMoneyPort),feeCode);
                // Example: base 10,000.00 at rate 7 gives 700.00 for this fee, computed separately
                // in each currency.
                taxMoneyOrig = this.calcSurtaxMoney(new BigDecimal(baseMoneyOrig),feeCode);
                //借：应交税费   本期金额   本位币金额  N方
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.YFK_SF.name() , 0d, taxMoneyOrig,
                        taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
                // With AO_QT_PZ_SFGC set to JIA, the ZZSF_ZG legs depend on AO_JTSF_004; otherwise
                // the three-leg form in the else branch is always used.
                if (actParams.actSummaryParams.containsKey(ParamsConsts.AO_QT_PZ_SFGC)
                        && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get(ParamsConsts.AO_QT_PZ_SFGC))) {
                    // 暂估金额
                    double predictBalance = VATUtils.getMapValuePort(predictBalanceMap, feeCode);
                    // 暂估科目金额为0，则不生成凭证
                    if(0 == predictBalance){
                        // Skipping here also skips the merge, the insert and the per-voucher
                        // flattening for this fee, and the voucher counter is not advanced.
                        continue;
                    }

                    // Operator precedence makes this read: AO_JTSF_004 is ZHEN, or AO_JTSF_004 is
                    // absent. Only a present non-ZHEN value takes the single-leg branch.
                    if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
                            && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))
                            || !actParams.actSummaryParams.containsKey("AO_JTSF_004")) {

                        // The three N_WAY_J legs sum to tax + (-tax) + tax = tax, matching the
                        // N_WAY_D leg on YFK_SF. Example with 700.00: YFK_SF 700.00 against
                        // YFK_SF_ZG 700.00, ZZSF_ZG -700.00 and ZZSF 700.00.
                        records.add(VoucherHelper.createRecord(accEntity,
                                AccountItems.YFK_SF_ZG.name(), 0d, taxMoneyOrig, taxMoneyPort,
                                VocabularyConsts.N_WAY_J, desc));

                        //贷：增值税费-暂估
                        records.add(VoucherHelper.createRecord(accEntity,
                                AccountItems.ZZSF_ZG.name(), 0d, -taxMoneyOrig, -taxMoneyPort,
                                VocabularyConsts.N_WAY_J, desc));
                        //贷：增值税费
                        records.add(VoucherHelper.createRecord(accEntity,
                                AccountItems.ZZSF.name(), 0d, taxMoneyOrig,taxMoneyPort,
                                VocabularyConsts.N_WAY_J, desc));
                    } else {
                        //应交税费-暂估
                        records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(), 0d, taxMoneyOrig, taxMoneyPort,
                                VocabularyConsts.N_WAY_J, desc));
                    }


                } else {
                    // Same zero-balance skip as above; this branch always writes the three N_WAY_J
                    // legs.
                    double predictBalance = VATUtils.getMapValuePort(predictBalanceMap, feeCode);
                    // 暂估科目金额为0，则不生成凭证
                    if(0 == predictBalance){
                        continue;
                    }
                    records.add(VoucherHelper.createRecord(accEntity,AccountItems.YFK_SF_ZG.name() , 0d, taxMoneyOrig,
                            taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
                    //贷：增值税费-暂估
                    records.add(VoucherHelper.createRecord(accEntity,AccountItems.ZZSF_ZG.name() , 0d, -taxMoneyOrig,
                            -taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
                    //贷：增值税费  本期金额   本位币金额  N方
                    records.add(VoucherHelper.createRecord(accEntity,AccountItems.ZZSF.name() , 0d, taxMoneyOrig,
                            taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
                }

                // 如果为真，则进行合并凭证
                if (actParams.actSummaryParams.containsKey(ParamsConsts.AO_QT_PZ_SFHB) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_PZ_SFHB))) {
                    // Merging happens only for the exact value ZHEN, because this is a
                    // case-sensitive equals, unlike the equalsIgnoreCase checks elsewhere.
                    records = VATUtils.mergeRecordsByActLevel(records, actParams);
                }
                //凭证序号+1
                maxVoucherNum+=1;
                // The counter is advanced before the insert, so the new voucher takes the next
                // free number.
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(),  businessElement.getAccountType().name(),
                        records, actParams.actLevel,actKmConfigList);
                //逐笔生成凭证后进行平整
                if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJJZ"))){
                    // Flattening runs after each voucher rather than once at the end, and each
                    // call covers every surtax fee code, not only the one just settled.
                    surtaxSettProcess();
                }
            }
            // Period bounds follow the same frequency rule as the accrual side. endDate feeds the
            // getZrQdKmBal lookup and firstDate feeds the pre-accrued detail.
            Date firstDate = this. getFirstDate();
            Date endDate = this.getEndDate();
            IVatJRBookService vatJRBookService = new VatJRBookService();
            // zrMoney is a single amount from getZrQdKmBal as at the period end. It is wrapped as
            // BigDecimal and used as the base for every fee code in both currencies.
            double zrMoney = vatJRBookService.getZrQdKmBal(
				this.getDbConn(),
				this.port,
				endDate);
            //结转后预提科目余额
            double gcMoneyPort = 0d;
            double gcMoneyOrig = 0d;
            //预提应缴附加明细金额
            double ytMoneyPort = 0d;
            double ytMoneyOrig = 0d;
            // Pre-accrued surtax per fee code, taken from ZZS_XX_ZR accumulations on YFK_SF_ZQ_XXS
            // since firstDate. ytMoneyMap puts an entry for every fee in the list, so the lookups
            // below always find a value.
            HashMap<String,Double> ytDetailMapPort = ytMoneyMap(firstDate,new ArrayList<String>(settTaxYTMap.keySet()),true);
            HashMap<String,Double> ytDetailMapOrig = ytMoneyMap(firstDate,new ArrayList<String>(settTaxYTMap.keySet()),false);
            for(String feeCode: settTaxYTMap.keySet()){
                // Current YFK_SF balance of this fee at accDate; it is subtracted so that only the
                // remainder is booked.
                double yePort = this.getVatBalance(feeCode, AccountItems.YFK_SF.name(),true);
                double yeOrig = this.getVatBalance(feeCode, AccountItems.YFK_SF.name(),false);
                desc = VATUtils.buildFeeRecordDesc(feeCode,"预提附加转确定结转", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate,
                        businessElement.getAccountType().name());
                //税费金额=按结转期末科目余额计算的附加税-应交税费科目余额
                taxMoneyPort = YssD.sub(this.calcSurtaxMoney(new BigDecimal(zrMoney), feeCode), yePort);
                taxMoneyOrig = YssD.sub(this.calcSurtaxMoney(new BigDecimal(zrMoney), feeCode), yeOrig);
                // gcMoney starts as the full amount to book and is then reduced by the pre-accrued
                // part to give the ZZSF leg.
                gcMoneyPort = taxMoneyPort;
                gcMoneyOrig = taxMoneyOrig;
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.YFK_SF.name() , 0d, taxMoneyOrig,
                        taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
                //预提附加金额
				if(ytDetailMapPort.containsKey(feeCode)){
					ytMoneyPort = ytDetailMapPort.get(feeCode);
				}
				if(ytDetailMapOrig.containsKey(feeCode)){
					ytMoneyOrig = ytDetailMapOrig.get(feeCode);
				}
				// Example: zrMoney 10,000.00 at rate 7 gives 700.00. With YFK_SF already at
				// 200.00, the N_WAY_D leg is 500.00. Pre-accrued 300.00 leaves 200.00 on ZZSF, so
				// the N_WAY_J legs (300.00 + 200.00) match 500.00.
				gcMoneyPort = YssD.sub(gcMoneyPort,ytMoneyPort);
				gcMoneyOrig = YssD.sub(gcMoneyOrig,ytMoneyOrig);
                records.add(VoucherHelper.createRecord(accEntity,
                        AccountItems.YFK_SF_YTFJ.name(), 0.00, ytMoneyOrig, ytMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                //贷：增值税费  本期金额   本位币金额  N方
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.ZZSF.name() , 0d, gcMoneyOrig,
                        gcMoneyPort, VocabularyConsts.N_WAY_J, desc));
                // Unlike the loop above, this one has no zero check, so each fee code gets a
                // voucher even when all its amounts are zero.
                maxVoucherNum = maxVoucherNum+1;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(),  businessElement.getAccountType().name(),
                        records, actParams.actLevel,actKmConfigList);
                //逐笔生成凭证后进行平整
                if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJJZ"))){
                    surtaxSettProcess();
                }
            }
        } catch (Exception e) {
            // On failure, the returned number still counts any vouchers inserted earlier in this
            // call.
            logger.log("附加税暂估转确定结转失败！");
            logger.log(e.getMessage(), e);
            return maxVoucherNum;
        }
        return maxVoucherNum;

    }

	/**
	 * 当期附加税结算基数
	 * 
	 * @param isGetPortMoney
	 * @return
	 * @throws SQLException
	 */
	private double getSurtaxSettBaseMoney(boolean isGetPortMoney)
			throws SQLException {
		// VAT base for settlement in one currency. With AO_JTSF_YFSF set to JIA, it adds the
		// ZZS_XX_ZR and ZZS_XX_LX accumulations on YFK_SF_ZQ_XXS since the period start, each
		// floored at zero. Otherwise it takes today's N_WAY -1 movement of fee ZZS on YFK_SF.
		double outPutTaxSum = 0;
		// 配置项“结算基数取数方式”值为“加法”时，按动态计算
		if ((actParams.actSummaryParams.containsKey("AO_JTSF_YFSF")
				&& VocabularyConsts.JIA
						.equalsIgnoreCase(actParams.actSummaryParams
								.get("AO_JTSF_YFSF")))) {
			// Uses getFirstDate directly, not the positive-balance search that the accrual
			// handlers apply.
			Date firstDate = getFirstDate();
			double transMoney = this.getCurrentMoney(null,
					AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
					FeeConsts.ZZS_XX_ZR, firstDate, isGetPortMoney);
			// Example: -100.00 and 300.00 give 0 + 300.00 = 300.00; a negative leg never reduces
			// the other one.
			double incomeMoney = this.getCurrentMoney(null,
					AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
					FeeConsts.ZZS_XX_LX, firstDate, isGetPortMoney);

			// 预付税费-转让信息税：借方-贷方
			// 预付税费-利息信息税：借方-贷方
			outPutTaxSum = YssD.add(0 > transMoney ? 0 : transMoney, 0 > incomeMoney ? 0
					: incomeMoney);
		}
		else {
			InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());

			HashMap<String, String> condsMap = new HashMap<String, String>();
			// Only movements with N_WAY -1 count, and only for the single fee code ZZS.
			condsMap.put("N_WAY", "-1");
			condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
			condsMap.put("C_FEE_CODE", FeeConsts.ZZS);

			Port portPojo = (Port) portCache.getCacheByKey(port);

			if (portPojo != null) {
				condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
			}

			GroupCondition groupCond = new GroupCondition();
			groupCond.addField(FieldNameConstants.C_FEE_CODE);

			// Start and end are both accDate, so only this day's movement is read.
			HashMap<String, ArithResult> resultMap = taxDao
					.getActArithResultByParamMap(port, accDate, accDate,
							condsMap, groupCond);
			if (resultMap == null || resultMap.isEmpty()) {
				return outPutTaxSum;
			}

			// Each pass assigns rather than adds, so with several groups the result is the amount
			// of the last key visited; the C_FEE_CODE condition above leaves a single fee code to
			// group by.
			for (String key : resultMap.keySet()) {
				if (isGetPortMoney) {
					outPutTaxSum = ((ArithResult) resultMap.get(key))
							.getPortMoney();
				} else {
					outPutTaxSum = ((ArithResult) resultMap.get(key))
							.getOrigMoney();
				}
			}

		}
		return outPutTaxSum;
	}

	/**
	 * 附加税结算基数
	 * 
	 * @param isGetPortMoney
	 * @return
	 * @throws SQLException
	 */
	private double getYTSurtaxSettBaseMoney(boolean isGetPortMoney)
			throws SQLException {
		// Same query as the non-JIA path of getSurtaxSettBaseMoney: today's N_WAY -1 movement of
		// fee ZZS on YFK_SF, grouped by fee code, in the chosen currency. It returns 0 when
		// nothing is found.
		double outPutTaxSum = 0;
		InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());

		HashMap<String, String> condsMap = new HashMap<String, String>();
		condsMap.put("N_WAY", "-1");
		condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
		condsMap.put("C_FEE_CODE", FeeConsts.ZZS);

		Port portPojo = (Port) portCache.getCacheByKey(port);

		if (portPojo != null) {
			condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
		}

		GroupCondition groupCond = new GroupCondition();
		groupCond.addField(FieldNameConstants.C_FEE_CODE);

		HashMap<String, ArithResult> resultMap = taxDao
				.getActArithResultByParamMap(port, accDate, accDate, condsMap,
						groupCond);
		if (resultMap == null || resultMap.isEmpty()) {
			return outPutTaxSum;
		}

		// As above, assignment keeps the amount of the last group visited.
		for (String key : resultMap.keySet()) {
			if (isGetPortMoney) {
				outPutTaxSum = ((ArithResult) resultMap.get(key))
						.getPortMoney();
			} else {
				outPutTaxSum = ((ArithResult) resultMap.get(key)).getOrigMoney();
			}
		}
		return outPutTaxSum;
	}

	/**
	 * 判断当日是否进行附加税结算 true:结算 false:不结算
	 */
	private boolean ifSett() {
		// Settlement runs only on a settlement day of the governing plan and only when AO_JTSF_007
		// is missing or ZHEN. vatPlan is not consulted, and when neither transferPlan nor
		// incomeVatPlan carries a frequency there is no settlement.
		boolean ifSett = false;
		// 转让损益方案优先做判断
		if ((this.transferPlan != null)
				&& (!StringUtil
						.IsNullOrEmptyT(this.transferPlan.getJzfreq()))) {
			// transferPlan decides whenever it has a frequency; incomeVatPlan is then not checked
			// at all, even if its own settlement day differs.
			if (!VATUtils.isSettProceed(this.transferPlan, this.accDate)) {
				return ifSett;
			}
		} else if ((this.incomeVatPlan != null)
				&& (!StringUtil.IsNullOrEmptyT(this.incomeVatPlan.getJzfreq()))) {
			if (!VATUtils.isSettProceed(this.incomeVatPlan, this.accDate)) {
				return ifSett;
			}
		} else {
			// Also reached when both plans are null, as after initParams found no plan relation.
			return ifSett;
		}
		// 参数 AO_JTSF_007：未配置或为“真”时结算
		if ((!actParams.actSummaryParams.containsKey("AO_JTSF_007"))
				|| (actParams.actSummaryParams.containsKey("AO_JTSF_007")
						&& VocabularyConsts.ZHEN
								.equalsIgnoreCase(((String) actParams.actSummaryParams
										.get("AO_JTSF_007"))))) {
			// An AO_JTSF_007 value other than ZHEN, such as JIA, keeps ifSett false even on a
			// settlement day.
			ifSett = true;
		}
		return ifSett;
	}

	/**
	 * 待摊附加税“按预估结算”方式的结算品种方案（key-费用品种 value-税率）
	 * 
	 * @return
	 */
	private HashMap<String, Double> getSurtaxSettMap() {
		// Built fresh on each call from vatPlan's details; a fee code listed twice keeps the rate
		// of its last detail.
		HashMap<String, Double> surtaxSettMap = new HashMap<String, Double>();
		if ((vatPlan == null) || (vatPlan.getDetaList() == null)
				|| (vatPlan.getDetaList().isEmpty())) {
			return surtaxSettMap;
		}
		for (VATPlanDeta surtaxDetail : vatPlan.getDetaList()) {
			// jtmode is compared case-insensitively with the mode constant, matching the dispatch
			// in SurtaxVoucherOper.
			if (VocabularyConsts.SURTAX_PREDICT
					.equalsIgnoreCase(surtaxDetail.getJtmode())) {
				surtaxSettMap.put(surtaxDetail.getTaxFeeCode(),
						surtaxDetail.getTaxRate());
			}
		}
		return surtaxSettMap;
	}

	/*
	 * 待摊附加税“按实确认按实结算”方式的结算品种方案（key-费用品种 value-税率）
	 */
	private HashMap<String, Double> getSurtaxSettYTMap() {
		// Same as getSurtaxSettMap, but it selects details in SURTAX_CONFIRMYT_AND_PREDICT mode;
		// surtaxSettOper uses its keys for the pre-accrued settlement loop.
		HashMap<String, Double> surtaxSettMap = new HashMap<String, Double>();
		if ((vatPlan == null) || (vatPlan.getDetaList() == null)
				|| (vatPlan.getDetaList().isEmpty())) {
			return surtaxSettMap;
		}
		for (VATPlanDeta surtaxDetail : vatPlan.getDetaList()) {
			// 按实确认按实结算YT
			if (VocabularyConsts.SURTAX_CONFIRMYT_AND_PREDICT
					.equalsIgnoreCase(surtaxDetail.getJtmode())) {
				surtaxSettMap.put(surtaxDetail.getTaxFeeCode(),
						surtaxDetail.getTaxRate());
			}
		}
		return surtaxSettMap;
	}

	/**
	 * 待摊附加税预估方式下，判定当前期间的待摊预估的期初业务发生额
	 * 
	 * @return key-费用品种 value-余额
	 */
	private HashMap<String, ArithResult> calcPredictBalance() {
		// YFK_SF_ZG balance grouped by fee code, for every fee code in taxRateMap regardless of
		// mode. Unlike most balance queries here, it adds no C_DC_CODE filter, and it returns null
		// when the query throws.
		StringBuffer andClause = new StringBuffer();
		HashMap<String, ArithResult> balanceMap = null;
		try {
			andClause
					.append(" AND A.C_FEE_CODE IN (")
					.append(VATUtils.splitListByCommaForSql(getFeeListFromMap()))
					.append(")");
			andClause.append(" AND A.C_DAI_CODE = '")
					.append(AccountItems.YFK_SF_ZG.name()).append("'");
			GroupCondition groupCond = new GroupCondition();
			groupCond.addField(FieldNameConstants.C_FEE_CODE);
			// The balance date is accDate itself, whereas getSurtaxBalance passes the day before.
			balanceMap = AdmStockStats.statisticBalance(getDbConn(), port,
					null, accDate, andClause.toString(), groupCond, null);
		} catch (Exception e) {
			// Only the message is logged; the caller then receives null.
			logger.log(e.getMessage());
		}
		return balanceMap;
	}

	/**
	 * 返回方案中的费用品种
	 * 
	 * @return
	 */
	private List<String> getFeeListFromMap() {
		// Copies the taxRateMap keys, i.e. the fee codes of all modes, in HashMap order; the list
		// is empty when no rates are loaded.
		List<String> feeList = new ArrayList<String>();
		if ((taxRateMap == null) || (taxRateMap.isEmpty())) {
			return feeList;
		}
		for (String feeCode : taxRateMap.keySet()) {
			feeList.add(feeCode);
		}
		return feeList;
	}

	/**
	 * 按预估增值税计提附加税（兼容待摊/准备金）
	 * <p>
	 * 增值税：（借）待摊费用-附加税-增值税-******** （贷）应付税费-预提税费-待摊-******** -已存款项
	 * </p>
	 * <p>
	 * 城市建设税：（借）待摊费用-附加税-城市建设维护税-******** （贷）应付税费-预提税费-待摊-********
	 * -已存款项
	 * </p>
	 * <p>
	 * 教育费附加：（借）待摊费用-附加税-教育费附加-******** （贷）应付税费-预提税费-待摊-********
	 * -已存款项
	 * </p>
	 * 
	 * @param feeList
	 * 
	 * @throws Exception
	 */
	private void predictSurtaxVoucher(List<String> feeList) throws Exception {
		// Handler for SURTAX_PREDICT fees. AO_JTSF_008 picks how the VAT base is read: FJS_DR uses
		// the day's movement, FJS_DQ the accumulation since the period's positive-balance start,
		// and anything else the balances at accDate. calcType picks summed base times rate or
		// per-fee detail. Both YFK_SF_ZQ_WSX_XXS and YFK_SF_ZQ_XXS feed the base, and the
		// YFK_SF_ZG amount already booked is subtracted before a voucher is written.
		AccountingEntity accEntity = null;
		List<RecordPojo> records = null;
		HashMap<String, String> actItemMap = new HashMap<String, String>();
		HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
		// The balance path reads only firstDate; the two accumulation paths use the four per-item
		// start dates below, each of which may reach back into earlier periods that closed
		// negative.
		Date firstDate = getFirstDate();
		// 转让信息税、利息信息税未结算部分的起始日期（YSX、WSX两类科目）
		Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
		Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());
		Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate,
				FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());

		double taxMoneyPort = 0.0;
		double taxMoneyOrig = 0.0;
		double baseMoneyPort = 0.0;
		double baseMoneyOrig = 0.0;
		HashMap<String, Double> detailTaxMapPort = null;
		HashMap<String, Double> detailTaxMapOrig = null;
		// 1、参数 AO_JTSF_008 为 FJS_DR
		if (actParams.actSummaryParams.containsKey("AO_JTSF_008")
				&& "FJS_DR"
						.equalsIgnoreCase(((String) actParams.actSummaryParams
								.get("AO_JTSF_008")))) {
			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				// In FJS_DR mode surtaxMoneyMap stays empty, so the day's computed surtax is
				// booked as is. Example: a day movement base of 1,000.00 at rate 7 gives a 70.00
				// voucher.
				baseMoneyPort = YssD.add( // 待摊增值税基数：按预估+按实确认（本币）
						predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), true), // 待摊预估-本位币
						confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认-本位币
				baseMoneyOrig = YssD.add( // 待摊增值税基数：按预估+按实确认（原币）
						predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), false), // 待摊预估-原币
						confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认-原币
			} else { // 分别方式
				// Per-fee detail from the WSX item plus the XXS item; sumSurtaxMap adds the second
				// map into the first.
				detailTaxMapPort = predictDetailTaxDR(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(
						detailTaxMapPort,
						this.confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTaxDR(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(
						detailTaxMapOrig,
						this.confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		}
		// 1、参数 AO_JTSF_008 为 FJS_DQ：待摊附加税文件计提是否计提当期金额
		else if (actParams.actSummaryParams.containsKey("AO_JTSF_008")
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams
						.get("AO_JTSF_008"))) {

			// 获取上期科目信息，通过上期余额作为本期初始数据
			if (feeList != null && !feeList.isEmpty()) {
				// The positive-balance start is found using only the first fee code in the list,
				// and that start is then applied to all fees.
				Date lastFirstdate = this.getFirstPositiveBalanceDate(
						firstDate, feeList.get(0),
						AccountItems.YFK_SF_ZG.name());
				// Amounts already booked on YFK_SF_ZG since that start, per fee code with N_WAY
				// -1; step 4 below subtracts them.
				surtaxMoneyMap = this.getActMoneyMap(feeList,
						AccountItems.YFK_SF_ZG.name(), "-1", null,
						lastFirstdate);
			}

			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				// Accumulated bases since each item's start date; the sign rule
				// vatPlan.getZanGuIsF applies to both parts.
				baseMoneyPort = YssD.add( // 待摊增值税基数：按预估+按实确认（本币）
						predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), true), // 待摊预估-本位币
						confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认-本位币
				baseMoneyOrig = YssD.add( // 待摊增值税基数：按预估+按实确认（原币）
						predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate,
								vatPlan.getZanGuIsF(), false), // 待摊预估-原币
						confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认-原币
			} else { // 分别方式
				// Same per-fee structure as the FJS_DR branch, but built from accumulations
				// instead of day movements.
				detailTaxMapPort = predictDetailTax(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(detailTaxMapPort,
						this.confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTax(zrWsxFirstDate,
						lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(detailTaxMapOrig,
						this.confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate,
								feeList, vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		} else {
			// 1、获取当期（到截至日）的待摊预估业务发生余额（key-费用品种 value-余额）
			surtaxMoneyMap = this.getSurtaxBalance(feeList,
					AccountItems.YFK_SF_ZG.name());
			// 2、汇总方式：按基数计算
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				// 待摊增值税基数：按实确认+按预估
				baseMoneyPort = YssD.add(confirmBaseMoneyBal(firstDate,
						vatPlan.getZanGuIsF(), true),
						predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(),
								true));

				// In the balance path, surtaxMoneyMap holds the YFK_SF_ZG balance per fee up to
				// the day before accDate, while the bases are balances at accDate; the difference
				// is the top-up needed for today.
				baseMoneyOrig = YssD.add(confirmBaseMoneyBal(firstDate,
						vatPlan.getZanGuIsF(), false),
						predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(),
								false));
			} else { // 分别方式
				// Detail variants take balances per security code and compute the surtax per row
				// before summing.
				detailTaxMapPort = predictDetailTaxBal(firstDate, feeList,
						vatPlan.getZanGuIsF(), true);// 待摊按预估结算-分别计算
				detailTaxMapPort = sumSurtaxMap(
						detailTaxMapPort,
						this.confirmDetailTaxBal(firstDate, feeList,
								vatPlan.getZanGuIsF(), true));// 待摊按实确认结算-分别计算
				detailTaxMapOrig = predictDetailTaxBal(firstDate, feeList,
						vatPlan.getZanGuIsF(), false);// 待摊按预估结算-分别计算
				detailTaxMapOrig = sumSurtaxMap(detailTaxMapOrig,
						this.confirmDetailTaxBal(firstDate, feeList,
								vatPlan.getZanGuIsF(), false));// 待摊按实确认结算-分别计算
			}
		}
		// The per-fee loop follows feeList order, which is the order of the plan details for this
		// mode.
		for (String feeCode : feeList) {
			// 3、附加税金额：汇总方式按基数 × 税率，分别方式取分别计算值
			if (VocabularyConsts.FJS_SF_HZ
					.equalsIgnoreCase(this.calcType())) {
				// Example in summed mode: a base of 10,000.00 gives 500.00 for a fee at rate 5 and
				// 300.00 for a fee at rate 3.
				taxMoneyPort = this.calcSurtaxMoney(baseMoneyPort, feeCode);
				taxMoneyOrig = this.calcSurtaxMoney(baseMoneyOrig, feeCode);
			} else {
				taxMoneyPort = this.getDetailTaxMoney(detailTaxMapPort,
						feeCode);
				taxMoneyOrig = this.getDetailTaxMoney(detailTaxMapOrig,
						feeCode);
			}

			// 4、扣减已有的待摊科目余额
			if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()
					&& surtaxMoneyMap.containsKey(feeCode)) {
				// Example: computed 700.00 with 650.00 already booked gives a 50.00 voucher; a
				// computed value below the booked amount gives a negative voucher.
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(
						feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(
						feeCode).getOrigMoney());
			}

			// 5、录制会计凭证，原币、本币分开记
			if (0 != taxMoneyPort) {
				// 获取摘要
				String desc = VATUtils.buildFeeRecordDesc(
						feeCode, "按预估增值税计提附加税", accDate);
				// Only the port-currency amount decides whether to book; a difference in original
				// currency alone creates no voucher.
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port,
						accDate, businessElement.getAccountType().name());
				// 1）（借）待摊费用
				records.add(VoucherHelper.createRecord(accEntity,
						AccountItems.YFK_SF_ZG.name(), 0, taxMoneyOrig,
						taxMoneyPort, VocabularyConsts.N_WAY_D, desc));

				// 参数 AO_JTSF_004 为真时记入暂估科目
				if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
						&& VocabularyConsts.ZHEN
								.equalsIgnoreCase(((String) actParams.actSummaryParams
										.get("AO_JTSF_004")))) {
					// AO_JTSF_004 set to ZHEN sends the N_WAY_J leg to ZZSF_ZG instead of ZZSF.
					// Here a missing parameter means ZZSF, whereas in surtaxSettOper absence takes
					// the branch that includes ZZSF_ZG.
					records.add(VoucherHelper.createRecord(accEntity,
							AccountItems.ZZSF_ZG.name(), 0, taxMoneyOrig,
							taxMoneyPort, VocabularyConsts.N_WAY_J, desc));

				} else {
					// 2）（贷）应付税费-预提税费
					records.add(VoucherHelper.createRecord(accEntity,
							AccountItems.ZZSF.name(), 0, taxMoneyOrig,
							taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				}
				// 获取凭证编号
				maxVoucherNum++;
				// One voucher per fee code; the counter is advanced just before the insert.
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
						maxVoucherNum, businessElement.getBusinessCode().name(),
						businessElement.getAccountType().name(), records,
						actParams.actLevel, actKmConfigList);
			}
		}
	}

	/**
	 * 把待摊增值税两个Map合并相加
	 * 
	 * @param detailTaxMap
	 * @param confirmDetailTax
	 * @return
	 */
	private HashMap<String, Double> sumSurtaxMap(
			HashMap<String, Double> detailTaxMap,
			HashMap<String, Double> confirmDetailTax) {
		// Adds the confirmDetailTax values into detailTaxMap for keys present in both, and returns
		// the same mutated first map; keys found only in the second map are dropped. Both maps
		// here are built from the same feeList, so each fee appears in both.
		for (String feeCode : detailTaxMap.keySet()) {
			if (confirmDetailTax.containsKey(feeCode)) {
				detailTaxMap.put(feeCode, YssD.add(detailTaxMap.get(feeCode).doubleValue(),
						confirmDetailTax.get(feeCode).doubleValue()));
			}
		}
		return detailTaxMap;
	}

	/**
	 * 返回汇总的金额（本币）
	 * 
	 * @param arithMap
	 *            key-费用品种 value-金额对象
	 * @return sum
	 */
	private double sumArithResultMap(HashMap<String, ArithResult> arithMap) {
		// Sums getPortMoney over every row whatever currency the caller is working in; the JIA
		// rules use it as a sign test.
		double sum = 0;
		for (String key : arithMap.keySet()) {
			sum = YssD.add(sum, arithMap.get(key).getPortMoney());
		}
		return sum;
	}

	/**
	 * 返回汇总的金额（原币、本币）
	 * 
	 * @param arithMap
	 *            key-费用品种 value-金额对象
	 * @param isGetPortMoney
	 *            是否获取本位币的金额
	 * @return sum
	 */
	private double sumArithResultMap(HashMap<String, ArithResult> arithMap,
			boolean isGetPortMoney) {
		// Same as the one-argument form, but picks original or port currency.
		double sum = 0;
		for (String key : arithMap.keySet()) {
			if (isGetPortMoney) {
				sum = YssD.add(sum, arithMap.get(key).getPortMoney());
			} else {
				sum = YssD.add(sum, arithMap.get(key).getOrigMoney());
			}
		}
		return sum;
	}

    /**
     * 每日确认凭证
     *
     * @param feeList 共有费用设置的费用代码
     * @throws Exception
     */
    private void confirmEveryDayVoucher(List<String> feeList) throws Exception {
        // Handler for SURTAX_CONFIRM_EVERYDAY fees: surtax on the YFK_SF_ZQ_XXS amounts of
        // ZZS_XX_ZR and ZZS_XX_LX, with the sign rule from vatPlan.getComfIsF. With AO_JTSF_FJSQR
        // = FJS_QD_DR the day's change is booked directly. Otherwise the accumulated amount since
        // the positive-balance start is booked, minus what YFK_SF already holds for the fee.
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;

        // 应纳税额（本期）
        double taxMoneyPort = 0.0;
        // 应纳税额（原币）
        double taxMoneyOrig = 0.0;

        // 业务数据实体MAP
        HashMap<String, String> actItemMap = new HashMap<>();

        // 获取第一个起息日
        Date firstDate = getFirstDate();
        // 交易类型为“证券”的确认的第一笔增值税有余额的起息日
        Date zrFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        // Each leg gets its own start date, since each may have closed its own earlier periods
        // negative.
        Date lxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

        // 用于存放已计提的费用明细附加税MAP
        HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
        // 业务基础金额(本期、原币)
        double baseMoneyPort = 0.0;
        double baseMoneyOrig = 0.0;
        // 用于存放每个费用的附加税金额
        HashMap<String, Double> detailTaxMapPort = null;
        HashMap<String, Double> detailTaxMapOrig = null;

        // 按配置参数区分附加税确认金额的取数方式
        if (actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_FJSQR"))) {
            // Nothing is subtracted in this branch, because surtaxMoneyMap stays empty.
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                baseMoneyPort = confirmBaseMoneyDR(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoneyDR(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), false);
            } else {
                detailTaxMapPort = confirmDetailTaxDR(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), true);
                detailTaxMapOrig = confirmDetailTaxDR(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), false);
            }
        } else {
            // The start date is derived from the first fee code's YFK_SF balance and shared by all
            // fees.
            if (feeList != null && !feeList.isEmpty()) {
                // 确认费用的第一笔有余额的起息日
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                // 获取已计提的附加税金额(支持 小组按费用记账时，附加税已计提金额设置)
                surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
            }
            // calcType depends only on AO_JTSF_010, so it returns the same value on every check
            // within one call.
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 业务基础金额(本期、原币)
                baseMoneyPort = confirmBaseMoney(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoney(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), false);
            } else {
                detailTaxMapPort = confirmDetailTax(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), true);
                detailTaxMapOrig = confirmDetailTax(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), false);
            }
        }

        for (String feeCode : feeList) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
            } else {
                taxMoneyPort = getDetailTaxMoney(detailTaxMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(detailTaxMapOrig, feeCode);
            }
            // 减去已计提的金额
            if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()) {
                // Example: accumulated surtax of 120.00 with 100.00 already on YFK_SF gives a
                // 20.00 voucher.
                if (surtaxMoneyMap.containsKey(feeCode)) {
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "每日按确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                // Two legs with the same amounts: YFK_SF on N_WAY_D and ZZSF on N_WAY_J.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * 按明细基础金额计算每个费用的附加税
     *
     * @param feeList            费用代码
     * @param detailMoneyMap     基础金额
     * @param isGetPortMoney     是否计算本期
     * @return 费用代码与附加税金额的MAP
     */
    private HashMap<String, Double> calcSurtaxDetail(List<String> feeList, HashMap<String, ArithResult> detailMoneyMap,
                                                     boolean isGetPortMoney) {
        // Applies each fee's rate to every row of detailMoneyMap separately and sums the rounded
        // results, so rounding happens per row. Example at rate 7: rows of 33.33 and 33.33 give
        // 2.33 + 2.33 = 4.66, while a single row of 66.66 would give 4.67. A null or empty map
        // returns an empty map, and fees without a rate get 0.
        HashMap<String, Double> feeTaxMap = new HashMap<String, Double>();
        double taxMoney = 0.0;
        if (detailMoneyMap != null && !detailMoneyMap.isEmpty()) {
            for (String feeCode : feeList) {
                taxMoney = 0.0;
                // The rate depends only on feeCode, so each fee receives the sum over all security
                // rows of the same base.
                for (String key : detailMoneyMap.keySet()) {
                    if (detailMoneyMap.get(key) != null) {
                        if (isGetPortMoney) {
                            taxMoney = YssD.add(taxMoney, calcSurtaxMoney(detailMoneyMap.get(key).getPortMoney(), feeCode));
                        } else {
                            taxMoney = YssD.add(taxMoney, calcSurtaxMoney(detailMoneyMap.get(key).getOrigMoney(), feeCode));
                        }

                    }
                }
                feeTaxMap.put(feeCode, taxMoney);
            }
            return feeTaxMap;

        }
        return feeTaxMap;
    }

    /**
     * 暂估凭证与确认凭证并存
     *
     * @param feeList 共有费用设置的费用代码
     * @throws Exception
     */
    private void confirmPredictVoucher(List<String> feeList) throws Exception {
        // Handler for SURTAX_CONFIRM_AND_PREDICT fees. Per fee code it writes up to two vouchers:
        // one on YFK_SF_ZG from the predicted base (AO_JTSF_008, sign rule getZanGuIsF) and one on
        // YFK_SF from the confirmed base (AO_JTSF_FJSQR, sign rule getComfIsF). Each part
        // subtracts its own booked amounts except in the day-movement modes.
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;

        // 获取第一个起息日
        Date firstDate = getFirstDate();

        // Confirmed start dates on YFK_SF_ZQ_XXS for the ZZS_XX_ZR and ZZS_XX_LX legs.
        Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

        // Predicted start dates use YFK_SF_ZQ_WSX_XXS, with ZZS_XX_GZ in place of ZZS_XX_ZR for
        // the first leg.
        Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        // 业务数据实体MAP
        HashMap<String, String> actItemMap = new HashMap<>();
        // 用于存放已计提的MAP
        HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
        // Both maps start empty and stay empty in the day-movement modes, which turns the
        // subtraction step into a no-op.
        HashMap<String, ArithResult> surtaxPredictMap = new HashMap<String, ArithResult>();

        // 应纳税额(原币、本期)
        double taxMoneyOrig = 0.0;
        double taxMoneyPort = 0.0;
        // 基础金额（原币、本期）
        double baseMoneyOrig = 0.0;
        double baseMoneyPort = 0.0;

        // 预打凭证的基础金额（原币、本期）
        double predictBaseMoneyPort = 0.0;
        double predictBaseMoneyOrig = 0.0;

        // 为明细附加税配置的MAP
        HashMap<String, Double> predictMapOrig = new HashMap<>();
        HashMap<String, Double> predictMapPort = new HashMap<>();
        HashMap<String, Double> confirmMapOrig = new HashMap<>();
        HashMap<String, Double> confirmMapPort = new HashMap<>();

        //获取已计提附加费的费用（应付暂估）
        if (actParams.actSummaryParams.containsKey("AO_JTSF_008") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_008"))) {
            // FJS_DR: the predicted base is the day's change, with the reversal rule of
            // allowNegativeDR.
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTaxDR(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTaxDR(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);
            }

        } else if (actParams.actSummaryParams.containsKey("AO_JTSF_008") && VocabularyConsts.FJS_DQ.equalsIgnoreCase
                (actParams.actSummaryParams.get("AO_JTSF_008"))) {
            // FJS_DQ: booked YFK_SF_ZG amounts since the first fee's positive-balance start are
            // collected for subtraction.
            if (feeList != null && !feeList.isEmpty()) {
                // 获取已计提的金额 金额
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF_ZG.name());
                surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
            }
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTax(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTax(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);
            }
        } else {
            // Balance mode: the YFK_SF_ZG balance up to the day before accDate is subtracted from
            // the surtax on balances at accDate.
            surtaxPredictMap = getSurtaxBalance(feeList, AccountItems.YFK_SF_ZG.name());
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTaxBal(firstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTaxBal(firstDate, feeList, vatPlan.getZanGuIsF(), true);
            }
        }


        //获取已计提附加费的费用（应付确认）
        if (actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_FJSQR"))) {
            // FJS_QD_DR: the confirmed base comes from day changes, and surtaxMoneyMap stays
            // empty.
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                baseMoneyOrig = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
                baseMoneyPort = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
            } else {
                confirmMapOrig = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), false);
                confirmMapPort = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), true);
            }
        } else {
            // Otherwise booked YFK_SF amounts since the first fee's start are subtracted later.
            if (feeList != null && !feeList.isEmpty()) {
                // 获取已计提的附加税金额(支持 小组按费用记账时，附加税已计提金额设置)
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
            }
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 业务基础金额(原币、本期)
                baseMoneyOrig = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
                baseMoneyPort = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
            } else {
                confirmMapOrig = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), false);
                confirmMapPort = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), true);
            }

        }

        // For each fee the predicted voucher is written before the confirmed one, so it gets the
        // lower number.
        for (String feeCode : feeList) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
                taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
            } else {
                // 为明细附加税配置的
                taxMoneyOrig = getDetailTaxMoney(predictMapOrig, feeCode);
                taxMoneyPort = getDetailTaxMoney(predictMapPort, feeCode);
            }

            // 减去已计提的金额
            if (surtaxPredictMap != null && !surtaxPredictMap.isEmpty()) {
                if (surtaxPredictMap.containsKey(feeCode)) {
                    // Original and port amounts are each reduced by the matching currency of the
                    // booked result.
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyOrig) {
                // Here the original-currency amount decides whether to book, whereas
                // predictSurtaxVoucher tests the port amount.
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                // Same AO_JTSF_004 rule as predictSurtaxVoucher: ZHEN routes the N_WAY_J leg to
                // ZZSF_ZG, anything else routes it to ZZSF.
                if (actParams.actSummaryParams.containsKey("AO_JTSF_004") &&
                        VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))) {
                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                } else {
                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                }

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
            // 计算确认附加税金额
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // taxMoneyOrig and taxMoneyPort are reused for the confirmed part; the predicted
                // values above have already been booked or dropped.
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
            } else {
                taxMoneyOrig = getDetailTaxMoney(confirmMapOrig, feeCode);
                taxMoneyPort = getDetailTaxMoney(confirmMapPort, feeCode);
            }
            // 减去已计提的金额
            if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()) {
                if (surtaxMoneyMap.containsKey(feeCode)) {
                    // Example: confirmed surtax of 90.00 with 90.00 already booked gives 0, so
                    // this fee gets no second voucher.
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyOrig) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**确认类别分科目的暂估、确认预提以及应缴附加税账务*/
    private void confirmLxAndPredictSurtaxVoucher(List<String> feeList) throws Exception {
    	// Handler for SURTAX_ZRLXCONFIRM_AND_PREDICT fees. Per fee code it writes up to three
    	// vouchers: predicted on YFK_SF_ZG from ZZS_XX_GZ on the WSX item (mode from AO_JTSF_008),
    	// confirmed on YFK_SF from the XXS item (mode from AO_JTSF_FJSQR), and DJ on YFK_SF_DJ
    	// from ZZS_XX_LX on the WSX item (mode from AO_JTSF_FJSDJ).
    	AccountingEntity accEntity = null;
        List<RecordPojo> records = null;
        Date firstDate = getFirstDate(); //初始日期
        //正式的应收金额取第一个余额为正数的日期
        Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());//自融应收汇总
        // lxYsxFirstDate feeds the confirmed part and lxWsxFirstDate feeds the DJ part.
        Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());//利息应收汇总
        //正式的未开汇总
        Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());//自融未开汇总
        Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());//利息未开汇总
        

        HashMap<String,String> actItemMap = new HashMap<String, String>();

        //已记账附加税余额汇总
        HashMap<String,ArithResult> surtaxMoneyMap = new HashMap<String,ArithResult>(); //应交附加税金额期初
        // One booked-amount map per voucher kind; each stays empty in its day-movement mode.
        HashMap<String,ArithResult> surtaxPredictMap = new HashMap<String,ArithResult>(); //预估附加税金额期初
        HashMap<String,ArithResult> surtaxDjMap = new HashMap<String,ArithResult>(); //待缴附加税金额期初
        
        double taxMoneyPort = 0.0;
        double taxMoneyOrig = 0.0;
        double baseMoneyPort = 0.0;  //未开调整基础
        double baseMoneyOrig = 0.0; //未开调整基础
        
        double predictBaseMoneyPort = 0.0;  //预估调整基础
        double predictBaseMoneyOrig = 0.0; //预估调整基础
        
        double djMoneyPort = 0.0;  //待缴调整基础
        double djMoneyOrig = 0.0; //待缴调整基础
        
        HashMap<String,Double> predictDetailMapPort = new HashMap<String, Double>();//利息未开所有分品种子营业税
        HashMap<String,Double> predictDetailMapOrig = new HashMap<String, Double>();//利息未开所有分品种子营业税
        HashMap<String,Double> confirmDetailMapPort = new HashMap<String, Double>();//自融未开所有分品种子营业税
        HashMap<String,Double> confirmDetailMapOrig = new HashMap<String, Double>();//自融未开所有分品种子营业税
        
        HashMap<String,Double> incomeDetailMapPort = new HashMap<String, Double>();//回款所有分品种子营业税
        HashMap<String,Double> incomeDetailMapOrig = new HashMap<String, Double>();//回款所有分品种子营业税
        
       
        //暂估国债利息在附加税按天核算时
        if(actParams.actSummaryParams.containsKey("AO_JTSF_008") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
            // FJS_DR in detail mode: the predicted detail is the day's per-security change of
            // ZZS_XX_GZ. When the rule is JIA and the accumulation has turned negative,
            // yesterday's accumulated surtax is reversed instead.
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计算
            	
            	//本币总金额
            	   double transMoneyPredictPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                   // Accumulation up to the day before accDate, compared with the accumulation
                   // through accDate on the line above.
                   double transMoneyPredictBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);      
            	//预估增值税明细
                HashMap<String,ArithResult> transMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate);
            	//预估增值税明细
                HashMap<String,ArithResult> transMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate);
                
            	//原币总金额
            	 double transMoneyPredictOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                 double transMoneyPredictBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);      
                
            	

        		//增值税暂估是否允许负数
                HashMap<String,Double> transTaxMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transTaxMapOrig = new HashMap<String,Double>();
                
                //否则都按照正数方式核算,计算本币利息金额
                if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictPort < 0){//允许负数
		                // Example at rate 7: the accumulated base was 1,000.00 yesterday and is
		                // now -200.00, so the 70.00 of surtax on yesterday's rows is booked as
		                // -70.00. If yesterday was already not positive, the map stays empty and
		                // nothing is booked.
		                if(transMoneyPredictBeforePort > 0){
		                    //计算利息金额
		                    transTaxMapPort = calcSurtaxDetail(feeList, transMoneyPredictMapBefore, true);
		                    for(String key: transTaxMapPort.keySet()){
		                        double negTaxMoneyPort = YssD.mul(-1.0,transTaxMapPort.get(key));
		                        transTaxMapPort.put(key, negTaxMoneyPort);
		                    }
		                }
		            }else{
		                // In every other case (ZHEN, another rule value, or a non-negative
		                // accumulation), today's per-security movement is taxed, negative rows
		                // included.
		                transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapToday,true);
		            }

            	
            	//否则都按照正数方式核算,计算原币利息金额
		        if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictOrig < 0){//允许负数
		                if(transMoneyPredictBeforeOrig > 0){
		                    //计算利息金额
		                    transTaxMapOrig = calcSurtaxDetail(feeList, transMoneyPredictMapBefore, false);
		                    for(String key: transTaxMapOrig.keySet()){
		                        double negTaxMoneyOrig = YssD.mul(-1.0,transTaxMapOrig.get(key));
		                        transTaxMapOrig.put(key, negTaxMoneyOrig);
		                    }
		                }
		            }else{
		                transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapToday,false);
		            }
            	
            	//分摊计算每个品种的增值税金额
            	for(String feeCode: feeList){
            		// Missing fees default to 0, so every fee code gets an entry in the predicted
            		// detail maps.
            		double sumTaxPort = 0.0;
            		double sumTaxOrig = 0.0;
            		if(transTaxMapPort.containsKey(feeCode)){
            			sumTaxPort = YssD.add(transTaxMapPort.get(feeCode),sumTaxPort);
            		}
            		if(transTaxMapOrig.containsKey(feeCode))
            		{
            			   sumTaxOrig = YssD.add(transTaxMapOrig.get(feeCode),sumTaxOrig);
            		}
            		//分摊计算每个品种的增值税
            		predictDetailMapPort.put(feeCode,sumTaxPort);
            		predictDetailMapOrig.put(feeCode,sumTaxOrig);
            		
                }
          	}else{//附加税合并计提
          		// Summed mode: allowNegativeDR chooses between today's movement and a reversal of
          		// yesterday's positive accumulation.
          		double transPredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyTodayPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate,true);
                // Example with rule JIA: an accumulation of -50.00 with 30.00 yesterday gives
                // -30.00 as today's base; with -10.00 yesterday it gives 0.
                predictBaseMoneyPort = allowNegativeDR(transPredictMoneyPort,transPredictMoneyBeforePort,transPredictMoneyTodayPort,vatPlan.getZanGuIsF());
                
                double transPredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                double transPredictMoneyBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                double transPredictMoneyTodayOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate,false);
                predictBaseMoneyOrig = allowNegativeDR(transPredictMoneyOrig,transPredictMoneyBeforeOrig,transPredictMoneyTodayOrig,vatPlan.getZanGuIsF());
            }
        }else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") && VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){//在附加税结转期取数
            //暂估未开基础/其他基础，取的是本期的相关数据
            if(feeList != null && !feeList.isEmpty()) {
                // FJS_DQ: booked YFK_SF_ZG amounts since the first fee's start are subtracted
                // later.
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF_ZG.name());
                surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
            }
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	// Accumulation since the ZZS_XX_GZ start, per fee and security code.
            	HashMap<String,ArithResult> transPredictMoneyMap =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate);
            	double transPredictBalMoneyPort = sumArithResultMap(transPredictMoneyMap);
                HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
                // Rule ZHEN taxes the rows as they are, and JIA taxes them only when their
                // port-currency sum is positive. Any other rule value leaves both maps empty, so
                // the fees get 0.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transPredictBalMoneyPort > 0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    transPredictMapPort = calcSurtaxDetail(feeList,transPredictMoneyMap,true);
                    transPredictMapOrig = calcSurtaxDetail(feeList,transPredictMoneyMap,false);
                }
                for(String feeCode: feeList){
                    // A missing key stores null, which getDetailTaxMoney later turns into 0.
                    predictDetailMapPort.put(feeCode,transPredictMapPort.get(feeCode));
                    predictDetailMapOrig.put(feeCode,transPredictMapOrig.get(feeCode));
                }
            }else{
                baseMoneyPort = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
                baseMoneyOrig = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                // The summed predicted base is the ZZS_XX_GZ accumulation, kept as is under ZHEN
                // and set to 0 when negative otherwise.
                double transPredictMoneyPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                predictBaseMoneyPort = allowNegative(transPredictMoneyPort,transPredictMoneyPort,vatPlan.getZanGuIsF());
                predictBaseMoneyOrig = allowNegative(transPredictMoneyOrig,transPredictMoneyOrig,vatPlan.getZanGuIsF());
            }
        }else{//其他情况
            // Balance mode: the booked YFK_SF_ZG balance up to the day before is subtracted later.
            surtaxPredictMap= getSurtaxBalance(feeList,AccountItems.YFK_SF_ZG.name());
            //暂估未开基础/其他基础，取本币核算
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	// Balances at accDate per security code for ZZS_XX_GZ on the WSX item.
            	HashMap<String,ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
                HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
                // Same sign gate as the accumulation branch, applied to the balance rows.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(transPredictBalMap) > 0) ||
                        VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    transPredictMapPort = calcSurtaxDetail(feeList, transPredictBalMap, true);
                    transPredictMapOrig = calcSurtaxDetail(feeList, transPredictBalMap, false);
                }
                for(String feeCode: feeList){
                    predictDetailMapPort.put(feeCode,transPredictMapPort.get(feeCode));
                    predictDetailMapOrig.put(feeCode,transPredictMapOrig.get(feeCode));

                }
            }else{
                // Summed balance mode: allowNegative keeps the balance under ZHEN and replaces a
                // negative one with 0 otherwise.
                double transPredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
                predictBaseMoneyPort = allowNegative(transPredictBalMoneyPort,transPredictBalMoneyPort,vatPlan.getZanGuIsF());
                double transPredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
                predictBaseMoneyOrig = allowNegative(transPredictBalMoneyOrig,transPredictBalMoneyOrig,vatPlan.getZanGuIsF());
            }
        }

        //应交附加税取第一个余额为正数的数据
        if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSQR"))){//附加税按天日核算
            //未开基础为合计，取合计的基础
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // Confirmed part in day mode: the base combines both XXS legs through
                // allowNegativeDR, and no booked amounts are subtracted.
                baseMoneyPort = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
            }else{//未开基础为分别计算，得出每个品种对应的汇总营业税
                confirmDetailMapPort = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
                        feeList, vatPlan.getComfIsF(),true);
                confirmDetailMapOrig = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
                        feeList, vatPlan.getComfIsF(),false);
            }
        }else{ //其他情况
            if(feeList != null && !feeList.isEmpty()){
                // Otherwise booked YFK_SF amounts since the first fee's positive-balance start are
                // subtracted later.
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                surtaxMoneyMap= getActMoneyMap(feeList,AccountItems.YFK_SF.name(),"-1",null,lastFirstdate);
            }

            // Accumulation mode for both confirmed legs, each floored at 0 unless getComfIsF is
            // ZHEN.
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){//附加税合并计提
                baseMoneyPort = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
            }else{//附加税分别计提
                confirmDetailMapPort = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList,
                        vatPlan.getComfIsF(),true);
                confirmDetailMapOrig = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList,
                        vatPlan.getComfIsF(),false);
            }
        }

        //利息控制控制基础
        if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSDJ") && VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSDJ"))){//在附加税结转期取数
            // DJ part in period mode: booked YFK_SF_DJ amounts since the first fee's start on that
            // item are subtracted later.
            if(feeList != null && !feeList.isEmpty()){
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0), AccountItems.YFK_SF_DJ.name());
                surtaxDjMap = getActMoneyMap(feeList,AccountItems.YFK_SF_DJ.name(),"-1",null,lastFirstdate);
            }
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计提
            	// ZZS_XX_LX accumulation on the WSX item since lxWsxFirstDate, per fee and
            	// security code.
            	HashMap<String,ArithResult> incomePredictMoneyMap = getCurrentMoneyMap(null,
                        AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate);
                double incomePredictBalMoneyPort = sumArithResultMap(incomePredictMoneyMap);

                HashMap<String,Double> incomePredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> incomePredictMapOrig = new HashMap<String,Double>();

                // The DJ part reads its sign rule from getComfIsF in this branch and in the FJS_DR
                // branch, but from getZanGuIsF in the balance branch further down.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomePredictBalMoneyPort > 0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getComfIsF())){
                    incomePredictMapPort = calcSurtaxDetail(feeList,incomePredictMoneyMap,true);
                    incomePredictMapOrig = calcSurtaxDetail(feeList,incomePredictMoneyMap,false);
                }
                for(String feeCode: feeList){
                    incomeDetailMapPort.put(feeCode,incomePredictMapPort.get(feeCode));
                    incomeDetailMapOrig.put(feeCode,incomePredictMapOrig.get(feeCode));
                }
            }else{//附加税合并计提
                double incomePredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                djMoneyPort = allowNegative(incomePredictMoneyPort,incomePredictMoneyPort,vatPlan.getComfIsF());
                double incomePredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                djMoneyOrig = allowNegative(incomePredictMoneyOrig,incomePredictMoneyOrig,vatPlan.getComfIsF());
            }
        }else if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSDJ") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSDJ"))){
            // DJ part in day mode: the same reversal logic as the predicted day mode, applied to
            // ZZS_XX_LX; surtaxDjMap stays empty.
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计提

            	//本币总金额
            	   double  incomeMoneyPredictPort= getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                   double  incomeMoneyPredictBeforePort= getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);      
            	//原币总金额
            	 double   incomeMoneyPredictOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                 double     incomeMoneyPredictBeforeOrig= getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);      
            	
            	//预估利息明细
                HashMap<String,ArithResult> incomeMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate);
            	//预估利息明细
                HashMap<String,ArithResult> incomeMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate);
                
        		//利息暂估是否允许负数
                HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
                HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
                
                //否则都按照正数方式核算,计算本币利息金额
                if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictPort < 0){//允许负数
		                if(incomeMoneyPredictBeforePort > 0){
		                    //计算利息金额
		                    incomeTaxMapPort = calcSurtaxDetail(feeList, incomeMoneyPredictMapBefore, true);
		                    for(String key: incomeTaxMapPort.keySet()){
		                        double negTaxMoneyPort = YssD.mul(-1.0,incomeTaxMapPort.get(key));
		                        incomeTaxMapPort.put(key, negTaxMoneyPort);
		                    }
		                }
		            }else{
		            	incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,true);
		            }

            	
            	//否则都按照正数方式核算,计算原币利息金额
		       if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictOrig < 0){//允许负数
		                if(incomeMoneyPredictBeforeOrig > 0){
		                    //计算利息金额
		                	incomeTaxMapOrig = calcSurtaxDetail(feeList, incomeMoneyPredictMapBefore, false);
		                    for(String key: incomeTaxMapOrig.keySet()){
		                        double negTaxMoneyOrig = YssD.mul(-1.0,incomeTaxMapOrig.get(key));
		                        incomeTaxMapOrig.put(key, negTaxMoneyOrig);
		                    }
		                }
		            }else{
		            	incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,false);
		            }
            	
            	//分摊计算每个品种的增值税金额
            	for(String feeCode: feeList){
            		double sumTaxPort = 0.0;
            		double sumTaxOrig = 0.0;
            		if(incomeTaxMapPort.containsKey(feeCode)){
            			sumTaxPort = YssD.add(incomeTaxMapPort.get(feeCode),sumTaxPort);
            		}
            		if(incomeTaxMapOrig.containsKey(feeCode))
            		{
            			   sumTaxOrig = YssD.add(incomeTaxMapOrig.get(feeCode),sumTaxOrig);
            		}
            		//分摊计算每个品种的增值税
            		incomeDetailMapPort.put(feeCode,sumTaxPort);
            		incomeDetailMapOrig.put(feeCode,sumTaxOrig);
            		
                }
          	}else{//附加税合并计提
          		// Summed day mode for DJ: allowNegativeDR on the ZZS_XX_LX accumulation,
          		// yesterday's accumulation and today's movement.
          		double incomePredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                double incomePredictMoneyBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                double incomePredictMoneyTodayPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate,true);
                djMoneyPort = allowNegativeDR(incomePredictMoneyPort,incomePredictMoneyBeforePort,incomePredictMoneyTodayPort,vatPlan.getComfIsF());
                
                double incomePredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                double incomePredictMoneyBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                double incomePredictMoneyTodayOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate,false);
                djMoneyOrig = allowNegativeDR(incomePredictMoneyOrig,incomePredictMoneyBeforeOrig,incomePredictMoneyTodayOrig,vatPlan.getComfIsF());
            }
        }else{ //其他情况
            // Balance mode: the YFK_SF_DJ balance up to the day before is subtracted later, and
            // the base is the ZZS_XX_LX balance at accDate.
            surtaxDjMap = getSurtaxBalance(feeList, AccountItems.YFK_SF_DJ.name());
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	HashMap<String,ArithResult> incomePredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
              HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
              HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(incomePredictBalMap) > 0)
                        || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    incomeTaxMapPort = calcSurtaxDetail(feeList, incomePredictBalMap, true);
                  incomeTaxMapOrig = calcSurtaxDetail(feeList, incomePredictBalMap, false);
                }
                for(String feeCode: feeList){
                    incomeDetailMapPort.put(feeCode,incomeTaxMapPort.get(feeCode));//预估初
                    incomeDetailMapOrig.put(feeCode,incomeTaxMapOrig.get(feeCode));//预估初
                }
            }else{
                double incomePredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), true);
                djMoneyPort = allowNegative(incomePredictBalMoneyPort,incomePredictBalMoneyPort,vatPlan.getZanGuIsF());				
                double incomePredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), false);
                djMoneyOrig = allowNegative(incomePredictBalMoneyOrig,incomePredictBalMoneyOrig,vatPlan.getZanGuIsF());
            }
        }
        
        //需要减掉已记账金额
        for (String feeCode : feeList) {
            //计提预估附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // Predicted voucher: base or detail, minus the booked YFK_SF_ZG amount.
                taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(predictDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(predictDetailMapOrig, feeCode);
            }
            if(surtaxPredictMap != null && !surtaxPredictMap.isEmpty()){
                if(surtaxPredictMap.containsKey(feeCode)) {
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
                }
            }
            // Only a port-currency difference creates a voucher; the original-currency amount is
            // booked alongside it even when that amount is zero.
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                // AO_JTSF_004 set to ZHEN routes the predicted voucher's N_WAY_J leg to ZZSF_ZG.
                if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
                        && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))){

                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(),
                            0.0d, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                } else {
                	records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                }

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }

            //确认附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // Confirmed voucher: YFK_SF against ZZSF, reduced by the booked YFK_SF amounts.
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(confirmDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(confirmDetailMapOrig, feeCode);
            }
            if(surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()){
                if(surtaxMoneyMap.containsKey(feeCode)){
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                }
            }
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }

            //增值税待缴计提附附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())) {
                // DJ voucher: YFK_SF_DJ against ZZSF, using djMoney in summed mode and the income
                // detail maps otherwise.
                taxMoneyPort = calcSurtaxMoney(djMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(djMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(incomeDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(incomeDetailMapOrig, feeCode);
            }
            if(surtaxDjMap != null && !surtaxDjMap.isEmpty()){
                if(surtaxDjMap.containsKey(feeCode)) {
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxDjMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxDjMap.get(feeCode).getOrigMoney());
                }
            }
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "待缴增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_DJ.name(),
                        0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);

            }
        }

    }

    /**
     * 計算附加稅金額
     * @param taxBase
     * 計稅依據
     * @param feeCode
     * 費用代碼
     * @return
     */
    private double calcSurtaxMoney(BigDecimal taxBase, String feeCode) {
        // BigDecimal variant, used where the base arrives as BigDecimal (settlement and
        // confirmVoucher). The rate is divided by 100, multiplied by the base and rounded to 2
        // decimals through YssD. Example: 12,345.67 at rate 7 gives 864.1969, which becomes
        // 864.20. A fee without a rate, or a null taxRateMap, gives 0.0.
        double taxMoney = 0.0;
        if (taxRateMap != null && taxRateMap.containsKey(feeCode)) {
            //附加稅 = 計稅依據*稅率/100，保留兩位小數
            taxMoney = YssD.round(
                    YssD.mulD(taxBase, YssD.divD(taxRateMap.get(feeCode), 100d)),
                    2);
        }
        return taxMoney;
    }

    /**
     * 計算附加稅金額
     * @param taxBase
     * 計稅依據
     * @param feeCode
     * 費用代碼
     * @return
     */
    private double calcSurtaxMoney(double taxBase, String feeCode) {
        // Double variant with the same formula, used by the accrual handlers. The two variants
        // share the formula, so a change to one alone would make accrual and settlement disagree.
        // Example: 1,000.00 at rate 3 gives 30.00.
        double taxMoney = 0.0;
        if (taxRateMap != null && taxRateMap.containsKey(feeCode)) {
            //附加稅 = 計稅依據*稅率/100，保留兩位小數
            taxMoney = YssD.round(
                    YssD.mul(taxBase, YssD.div(taxRateMap.get(feeCode), 100d)),
                    2);
        }
        return taxMoney;
    }

    /**
     * 按確定後憑證
     * @param feeList
     * @throws Exception
     */
    private void confirmVoucher(List<String> feeList) throws Exception {
        // Handler for SURTAX_CONFIRM fees: the base from confirmSurtaxBaseMoney times each fee's
        // rate is booked as is, with no subtraction of earlier amounts. Each non-zero
        // original-currency amount gives a YFK_SF / ZZSF voucher.
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;
        HashMap<String, String> actItemMap = new HashMap<String, String>();

        //獲取原幣和組合口徑的[增值稅計稅依據]，再乘以附加稅率得到附加稅金額
        BigDecimal taxBaseOrig = confirmSurtaxBaseMoney(false);
        // The base is computed once per currency and shared by all fees of this mode.
        BigDecimal taxBasePort = confirmSurtaxBaseMoney(true);
        double taxMoneyOrig = 0, taxMoneyPort = 0;

        for (String feeCode : feeList) {
            taxMoneyOrig = this.calcSurtaxMoney(taxBaseOrig, feeCode);
            taxMoneyPort = this.calcSurtaxMoney(taxBasePort, feeCode);

            if (0d != taxMoneyOrig) {
                // The summary text is written as Unicode escapes; buildFeeRecordDesc combines it
                // with the fee code and accDate.
                String desc = VATUtils.buildFeeRecordDesc(feeCode,
                        "\u6309\u786e\u5b9a\u540e\u589e\u503c\u7a0e\u8ba1\u63d0\u9644\u52a0\u7a0e", accDate);

                records = new ArrayList<>();

                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
                records.add(
                        VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0d
                                , taxMoneyOrig, taxMoneyPort
                                , VocabularyConsts.N_WAY_D, desc));

                records.add(
                        VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0d
                                , taxMoneyOrig, taxMoneyPort
                                , VocabularyConsts.N_WAY_J, desc));

                //產生憑證&憑證明細數據
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, maxVoucherNum
                        , businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

	/**
	 * 附加税的业务处理
	 */
	
	/**
	 * 按费用代码生成暂估、预提及贷款利息附加税的调整凭证
	 * @param feeList 附加税费用代码
	 * @throws Exception 
	 */
	private void confirmYtPredictVoucher(List<String> feeList) throws Exception{
		// Handler for SURTAX_CONFIRMYT_AND_PREDICT fees, with up to three vouchers per fee code: a
		// predicted adjustment on YFK_SF_ZG from ZZS_XX_GZ; a pre-accrued one on YFK_SF_YTFJ from
		// ZZS_XX_ZR (XXS item) plus ZZS_XX_LX (WSX item); and one on YFK_SF from ZZS_XX_LX (XXS
		// item). Each part picks day, period or balance mode from its own parameter and subtracts
		// its booked amounts outside day mode.
		AccountingEntity accEntity = null;
		List<RecordPojo> records = null;
		
		Date firstDate = getFirstDate();
		
		//各科目、费用首次余额为正的日期
		Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name());
		Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_XXS.name());
		Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		
		HashMap<String, String> actItemMap = new HashMap<String, String>();
		
		HashMap<String,ArithResult> surtaxMoneyMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> surtaxPredictMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> surtaxDjMap = new HashMap<String,ArithResult>();
				
		double taxMoneyPort = 0;
		double taxMoneyOrig = 0;
		
		double ytMoneyPort = 0;//预提增值税
		double ytMoneyOrig = 0;//预提增值税
		
		double predictBaseMoneyPort = 0;
		double predictBaseMoneyOrig = 0;
		
		double djMoneyPort = 0;
		double djMoneyOrig = 0;
		
		//预提明细
		HashMap<String,Double> predictDetailMapPort = new HashMap<String,Double>();//附加税预提明细
		HashMap<String,Double> predictDetailMapOrig = new HashMap<String,Double>();//附加税预提明细
		
		//预提转出明细
		HashMap<String,Double> ytDetailMapPort = new HashMap<String,Double>();//预提转出明细
		HashMap<String,Double> ytDetailMapOrig = new HashMap<String,Double>();//预提转出明细
		
		//递延收入明细
		HashMap<String,Double> incomeDetailMapPort = new HashMap<String,Double>();//递延收入明细
		HashMap<String,Double> incomeDetailMapOrig = new HashMap<String,Double>();//递延收入明细
		
		// Predicted part in day mode follows the same rules as the ZRLX handler's FJS_DR branch;
		// surtaxPredictMap stays empty.
		if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				double transMoneyPredictPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transMoneyPredictBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				HashMap<String,ArithResult>  transMoneyPredictMapBefore =  getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate);
				HashMap<String,ArithResult>  transMoneyPredictMapToday =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate);
				
				double transMoneyPredictOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transMoneyPredictBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				
				HashMap<String,Double> transTaxMapPort = new HashMap<String,Double>();
				HashMap<String,Double> transTaxMapOrig = new HashMap<String,Double>();
				//负数
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictPort<0){
					// Yesterday's per-security surtax is negated only if yesterday's accumulation
					// was positive.
					if(transMoneyPredictBeforePort>0){
						transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapBefore,true);
						
						for (String key : transTaxMapPort.keySet()) {
							double negTaxMoneyPort = YssD.mul(-1, transTaxMapPort.get(key));
							transTaxMapPort.put(key, negTaxMoneyPort);
						}
					}
				}else{
					transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapToday,true);
				}
				
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictOrig<0){
					if(transMoneyPredictBeforeOrig>0){
						transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapBefore,false);
						
						for (String key : transTaxMapOrig.keySet()) {
							double negTaxMoneyOrig = YssD.mul(-1, transTaxMapOrig.get(key));
							transTaxMapOrig.put(key, negTaxMoneyOrig);
						}
					}
				}else{
					transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapToday,false);
				}
				
				for(String feeCode : feeList){
					double sumTaxPort = 0;
					double sumTaxOrig = 0;
					
					if(transTaxMapPort.containsKey(feeCode)){
						sumTaxPort = YssD.add(transTaxMapPort.get(feeCode), sumTaxPort);
					}
					if(transTaxMapOrig.containsKey(feeCode)){
						sumTaxOrig = YssD.add(transTaxMapOrig.get(feeCode), sumTaxOrig);
					}
	
					predictDetailMapPort.put(feeCode, sumTaxPort);
					predictDetailMapOrig.put(feeCode, sumTaxOrig);
				}
				
			}else{
				//预提增值税
				double transPredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transPredictMoneyBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transPredictMoneyTodayPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate, true);
				
				// allowNegativeDR returns today's movement, or under a non-ZHEN rule with a
				// negative accumulation the negated positive base of yesterday.
				predictBaseMoneyPort = allowNegativeDR(transPredictMoneyPort,transPredictMoneyBeforePort,transPredictMoneyTodayPort,vatPlan.getZanGuIsF());
				
				double transPredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transPredictMoneyBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transPredictMoneyTodayOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate, false);
				predictBaseMoneyOrig = allowNegativeDR(transPredictMoneyOrig,transPredictMoneyBeforeOrig,transPredictMoneyTodayOrig,vatPlan.getZanGuIsF());
			}
			
		}else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			
			if(feeList!=null && !feeList.isEmpty()){
				// Period mode: booked YFK_SF_ZG amounts since the first fee's start are subtracted
				// later.
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF_ZG.name());
				surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
			}
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> transPredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate);
				double transPredictBalMoneyPort = sumArithResultMap(transPredictMoneyMap);
				
				HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
				HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
				// When the sign rule is JIA and the summed balance is not positive, the detail
				// maps stay empty and every fee code gets no surtax.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transPredictBalMoneyPort>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
					transPredictMapPort = calcSurtaxDetail(feeList,transPredictMoneyMap,true);
					transPredictMapOrig = calcSurtaxDetail(feeList,transPredictMoneyMap,false);
				}
				
				for(String feeCode : feeList){
					predictDetailMapPort.put(feeCode, transPredictMapPort.get(feeCode));
					predictDetailMapOrig.put(feeCode, transPredictMapOrig.get(feeCode));
				}
			}else{
				double transPredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				
				double transPredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				predictBaseMoneyPort = allowNegative(transPredictMoneyPort,transPredictMoneyPort,vatPlan.getZanGuIsF());
				predictBaseMoneyOrig = allowNegative(transPredictMoneyOrig,transPredictMoneyOrig,vatPlan.getZanGuIsF());
			}
		}else{
			// Balance mode: the booked YFK_SF_ZG balance up to the day before is subtracted from
			// the surtax on balances at accDate.
			surtaxPredictMap = getSurtaxBalance(feeList,AccountItems.YFK_SF_ZG.name());
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
				
				HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
				HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
				
				// Same rule as in the current-period branch: the maps are filled only for
				// ZHEN, or for JIA with a positive total balance.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(transPredictBalMap)>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
					transPredictMapPort = calcSurtaxDetail(feeList,transPredictBalMap,true);
					transPredictMapOrig = calcSurtaxDetail(feeList,transPredictBalMap,false);
				}
				
				for(String feeCode : feeList){
					predictDetailMapPort.put(feeCode, transPredictMapPort.get(feeCode));
					predictDetailMapOrig.put(feeCode, transPredictMapOrig.get(feeCode));
				}
					
			}else{
				//预提增值税
				double transPredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
				predictBaseMoneyPort = allowNegative(transPredictBalMoneyPort,transPredictBalMoneyPort,vatPlan.getZanGuIsF());
				double transPredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
				predictBaseMoneyOrig = allowNegative(transPredictBalMoneyOrig,transPredictBalMoneyOrig,vatPlan.getZanGuIsF());
			}
		}
				
		// The third part is controlled by AO_JTSF_FJSQR and reads ZZS_XX_LX on YFK_SF_ZQ_XXS from
		// lxYsxFirstDate.
		if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") 
				&& "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSQR"))){
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				//预提转入
				double incomeMoneyPredictPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomeMoneyPredictBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				
				double incomeMoneyPredictOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomeMoneyPredictBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				
				HashMap<String,ArithResult>  incomeMoneyPredictMapBefore =  getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate);
				HashMap<String,ArithResult>  incomeMoneyPredictMapToday =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate);
				
				HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
				HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
				// Sign rule getComfIsF: a negative accumulation after a positive yesterday
				// reverses yesterday's surtax.
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictPort<0){
					if(incomeMoneyPredictBeforePort>0){
						incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapBefore,true);
						for (String key : incomeTaxMapPort.keySet()) {
							double negTaxMoneyPort = YssD.mul(-1, incomeTaxMapPort.get(key));
							incomeTaxMapPort.put(key, negTaxMoneyPort);
						}
					}
				}else{
					incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,true);
				}
				
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictOrig<0){
					if(incomeMoneyPredictBeforeOrig>0){
						incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapBefore,false);
						for (String key : incomeTaxMapOrig.keySet()) {
							double negTaxMoneyOrig = YssD.mul(-1, incomeTaxMapOrig.get(key));
							incomeTaxMapOrig.put(key, negTaxMoneyOrig);
						}
					}
				}else{
					incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,false);
				}
				
				for(String feeCode : feeList){
					double sumTaxPort = 0;
					double sumTaxOrig = 0;
					if(incomeTaxMapPort.containsKey(feeCode)){
						sumTaxPort = YssD.add(incomeTaxMapPort.get(feeCode), sumTaxPort);
					}
					if(incomeTaxMapOrig.containsKey(feeCode)){
						sumTaxOrig = YssD.add(incomeTaxMapOrig.get(feeCode), sumTaxOrig);
					}
					
					incomeDetailMapPort.put(feeCode, sumTaxPort);
					incomeDetailMapOrig.put(feeCode, sumTaxOrig);
				}
			}else{
				//预提转入
				double incomePredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomePredictMoneyBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomePredictMoneyTodayPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate, true);
				
				djMoneyPort = allowNegativeDR(incomePredictMoneyPort,incomePredictMoneyBeforePort,incomePredictMoneyTodayPort,vatPlan.getComfIsF());
				
				double incomePredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomePredictMoneyBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomePredictMoneyTodayOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate, false);
				djMoneyOrig = allowNegativeDR(incomePredictMoneyOrig,incomePredictMoneyBeforeOrig,incomePredictMoneyTodayOrig,vatPlan.getComfIsF());
			}
		}else{
			if(feeList!=null && !feeList.isEmpty()){
				// Outside day mode, the amounts subtracted for this part are the booked YFK_SF
				// amounts, the item on this voucher's N_WAY_D leg.
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF.name());
				surtaxDjMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
			}
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> incomePredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate);
				double incomePredictBalMoneyPort = sumArithResultMap(incomePredictMoneyMap);
				
				HashMap<String, Double> incomePredictMapPort = new HashMap<String, Double>();
				HashMap<String, Double> incomePredictMapOrig = new HashMap<String, Double>();
				// The maps stay empty here unless the JIA and
				// positive-balance or ZHEN condition holds.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomePredictBalMoneyPort>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getComfIsF())){
					incomePredictMapPort = calcSurtaxDetail(feeList,incomePredictMoneyMap,true);
					incomePredictMapOrig = calcSurtaxDetail(feeList,incomePredictMoneyMap,false);
				}
				
				for(String feeCode : feeList){
					incomeDetailMapPort.put(feeCode, incomePredictMapPort.get(feeCode));
					incomeDetailMapOrig.put(feeCode, incomePredictMapOrig.get(feeCode));
				}
					
			}else{
				double incomePredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				djMoneyPort = allowNegative(incomePredictMoneyPort,incomePredictMoneyPort,vatPlan.getComfIsF());
				
				double incomePredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				djMoneyOrig = allowNegative(incomePredictMoneyOrig,incomePredictMoneyOrig,vatPlan.getComfIsF());
			}
			
		}
				
		//预提转出调整
		if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				// Pre-accrued part in day mode: ytMoneyDR combines the ZZS_XX_ZR change on the XXS
				// item (from zrYsxFirstDate) with the ZZS_XX_LX change on the WSX item (from
				// lxWsxFirstDate); nothing is subtracted.
				ytMoneyPort = ytMoneyDR(zrYsxFirstDate,lxWsxFirstDate,vatPlan.getComfIsF(),true);
				ytMoneyOrig = ytMoneyDR(zrYsxFirstDate,lxWsxFirstDate,vatPlan.getComfIsF(),false);
			}else{
				ytDetailMapPort = ytDetailTaxDR(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTaxDR(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			
			if(feeList!=null && !feeList.isEmpty()){
				// Period mode: booked YFK_SF_YTFJ amounts since the first fee's start are
				// subtracted later.
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF_YTFJ.name());
				surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF_YTFJ.name(), "-1", null, lastFirstdate);
			}
						
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				ytMoneyPort = ytMoney(zrYsxFirstDate, lxWsxFirstDate,vatPlan.getComfIsF(),true);//预提增值税
				ytMoneyOrig = ytMoney(zrYsxFirstDate, lxWsxFirstDate,vatPlan.getComfIsF(),false);//预提增值税
			}else{
				ytDetailMapPort = ytDetailTax(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTax(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}else{
			// Balance mode: the booked YFK_SF_YTFJ balance up to the day before is subtracted from
			// the surtax on balances at accDate.
			surtaxMoneyMap = getSurtaxBalance(feeList,AccountItems.YFK_SF_YTFJ.name());
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				//转出
				double transBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name(),true);
				double transBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name(),false);
				//转入
				double incomePredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
				double incomePredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
				
				// Example with rule JIA: balances of -40.00 and 500.00 give 0 + 500.00 = 500.00 as
				// base.
				ytMoneyOrig = YssD.add(allowNegative(transBalMoneyOrig,transBalMoneyOrig,vatPlan.getComfIsF()),allowNegative(incomePredictBalMoneyOrig,incomePredictBalMoneyOrig,vatPlan.getComfIsF()));//预提增值税
				ytMoneyPort = YssD.add(allowNegative(transBalMoneyPort,transBalMoneyPort,vatPlan.getComfIsF()),allowNegative(incomePredictBalMoneyPort,incomePredictBalMoneyPort,vatPlan.getComfIsF()));//预提增值税
			}else{
				// Detail mode reads per-security balances at accDate for both legs.
				ytDetailMapPort = ytDetailTaxKmDj(firstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTaxKmDj(firstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}
		
		//按费用代码生成凭证
		for (String feeCode : feeList) {
			//附加税预提调整
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(predictDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(predictDetailMapOrig, feeCode);
			}
			
			// Booked YFK_SF_ZG amounts reduce the predicted adjustment; each of the three parts
			// reads its own map.
			if (surtaxPredictMap != null && !surtaxPredictMap.isEmpty() && surtaxPredictMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
			}
			
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				// A nested form of the same rule: only AO_JTSF_004 equal to ZHEN selects ZZSF_ZG.
				if (actParams.actSummaryParams.containsKey("AO_JTSF_004")) {
					if (VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))) {
						records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
					} else {
						records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
					}
				} else {
					records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				}
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
			
			//待转预提附加税流动
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				// Pre-accrued voucher: YFK_SF_YTFJ against ZZSF.
				taxMoneyPort = calcSurtaxMoney(ytMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(ytMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(ytDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(ytDetailMapOrig, feeCode);
			}
			
			if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty() && surtaxMoneyMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
			}
			
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提预提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_YTFJ.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
			
			//贷款利息附加税预提调整
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				// Third voucher: YFK_SF against ZZSF.
				taxMoneyPort = calcSurtaxMoney(djMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(djMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(incomeDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(incomeDetailMapOrig, feeCode);
			}
			
			if (surtaxDjMap != null && !surtaxDjMap.isEmpty() && surtaxDjMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxDjMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxDjMap.get(feeCode).getOrigMoney());
			}
			
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "贷款利息增值税计提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
		}
	}

    /**
     * 增值税附加税计算处理器
     */
    /**
     * 按费用代码分组统计截至上一日的余额
     *
     * @param feeList
     * @param daiCode
     * @return
     */
    private HashMap<String, ArithResult> getSurtaxBalance(List<String> feeList, String daiCode) {
        // Booked balance of each fee code on item daiCode, grouped by fee code, as at the day
        // before accDate. Handlers subtract it from the surtax on balances at accDate. The method
        // returns the empty map when the query throws.
        HashMap<String, ArithResult> balanceMap = new HashMap<String, ArithResult>();
        StringBuffer andClause = null;
        try {
            andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            andClause.append(" AND A.C_FEE_CODE IN (").append(VATUtils.splitListByCommaForSql(feeList)).append(") ");
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("' ");
            }
            // Grouping by fee code keys the result per fee, which the handlers look up with
            // containsKey.
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldNameConstants.C_FEE_CODE);
            // 结存最终应该是到上一天
            balanceMap = AdmStockStats.statisticBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), andClause.toString(), groupCondition, null);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
            logger.log(e.getMessage(), e);
        }
        return balanceMap;
    }

    /**
     * 确定附加税的计税基数
     *
     * @param isGetPortMoney
     * @return
     */
    private BigDecimal confirmSurtaxBaseMoney(boolean isGetPortMoney) {
        // VAT base for SURTAX_CONFIRM as a BigDecimal. With AO_JTSF_YFSF = JIA, it sums the
        // ZZS_XX_ZR and ZZS_XX_LX accumulations on YFK_SF_ZQ_XXS since their positive-balance
        // starts, each floored at 0. Otherwise it takes today's N_WAY -1 movement of fee ZZS on
        // YFK_SF. Errors are logged and leave ZERO.
        BigDecimal surTaxMoney = BigDecimal.ZERO;
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            if (actParams.actSummaryParams.containsKey("AO_JTSF_YFSF")
                && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_YFSF"))) {
                Date firstDate = getFirstDate();
                // 应付税费记法下，从首次出现正余额的日期开始取数
                Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
                Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

                double transMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_ZR, zrYsxFirstDate, isGetPortMoney);
                double incomeMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, isGetPortMoney);
                // new BigDecimal(double) carries the exact binary value of the double; the
                // rounding in calcSurtaxMoney brings the result back to 2 decimals.
                surTaxMoney = new BigDecimal(YssD.add((0 > transMoney ? 0 : transMoney), (0 > incomeMoney ? 0 : incomeMoney)));
            } else {
                HashMap<String, String> condsMap = new HashMap<String, String>();
                condsMap.put("N_WAY", "-1");
                condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
                condsMap.put("C_FEE_CODE", FeeConsts.ZZS);
                Port portPojo = portCache.getCacheByKey(port);
                if (null != portPojo) {
                    condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
                }
                GroupCondition groupCond = new GroupCondition();
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
                HashMap<String, ArithResult> resultMap = taxDao.getActArithResultByParamMap(port, accDate, accDate, condsMap, groupCond);
                if (resultMap != null && !resultMap.isEmpty()) {
                    // As in getSurtaxSettBaseMoney, each group overwrites the value, and the last
                    // one visited is returned.
                    for (String key : resultMap.keySet()) {
                        if (isGetPortMoney) {
                            surTaxMoney = new BigDecimal(resultMap.get(key).getPortMoney());
                        } else {
                            surTaxMoney = new BigDecimal(resultMap.get(key).getOrigMoney());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
            logger.log(e.getMessage(), e);
        }
        return surTaxMoney;
    }

    /**
     * 按计提方式归集应税费用代码，并记录各费用的税率
     *
     * @return
     */
    private HashMap<String, List<String>> getSurtaxFeeMap() {
        // Builds surtaxMap and a fresh taxRateMap from vatPlan's details. A detail with an empty
        // mode or fee code is logged as a warning but still added. The method returns null when
        // there are no details, and taxRateMap is then left as it was.
        if (this.vatPlan != null && this.vatPlan.getDetaList() != null && !this.vatPlan.getDetaList().isEmpty()) {
            HashMap<String, List<String>> surtaxMap = new HashMap<String, List<String>>();
            taxRateMap = new HashMap<String, Double>();
            List<String> feeList = null;
            for (VATPlanDeta planDetail : this.vatPlan.getDetaList()) {
                if (StringUtil.IsNullOrEmptyT(planDetail.getJtmode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "计提方式", "DKFWDETAIDATA_WARN", detailLog);
                }
                if (StringUtil.IsNullOrEmptyT(planDetail.getTaxFeeCode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "应税费用", "DKFWDETAIDATA_WARN", detailLog);
                }
                // A new list is created the first time a mode is seen; later details of the same
                // mode append to it, duplicates included.
                if (!surtaxMap.containsKey(planDetail.getJtmode())) {
                    feeList = new ArrayList<String>();
                    feeList.add(planDetail.getTaxFeeCode());
                    surtaxMap.put(planDetail.getJtmode(), feeList);
                } else {
                    surtaxMap.get(planDetail.getJtmode()).add(planDetail.getTaxFeeCode());
                }
                // 通过费用的代码取得税率
                taxRateMap.put(planDetail.getTaxFeeCode(), planDetail.getTaxRate());
            }
            return surtaxMap;
        }
        return null;
    }

    /**
     * @param feeCodes
     * @param daiCode
     * @param way
     * @param feeCode
     * @param firstDate
     * @return
     */
    private HashMap<String, ArithResult> getActMoneyMap(List<String> feeCodes, String daiCode, String way, String feeCode, Date firstDate) {
        // Accumulated amounts on item daiCode between firstDate and accDate. When feeCodes is
        // given, the fee filter becomes that list and the result is grouped by fee code; otherwise
        // it is one ungrouped row. An empty daiCode or a failed query gives an empty map.
        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return resultMap;
        }
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            // A null way leaves direction unfiltered; the callers here pass "-1".
            if (way != null) {
                condsMap.put("N_WAY", way);
            }
            condsMap.put("C_DAI_CODE", daiCode);
            if (!StringUtil.IsNullOrEmptyT(feeCode)) {
                condsMap.put("C_FEE_CODE", feeCode);
            }
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
            }
            GroupCondition groupCond = null;
            if (feeCodes != null && !feeCodes.isEmpty()) {
                groupCond = new GroupCondition();
                // The list replaces any single feeCode set above, since both use the C_FEE_CODE
                // key.
                condsMap.put("C_FEE_CODE", VATUtils.listToString(feeCodes));
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
            }
            // 取实际金额
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, accDate, condsMap, groupCond);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return resultMap;
    }

    /**
     * @param feeCodes
     * @param daiCode
     * @param way
     * @param feeCode
     * @param firstDate
     * @param isGetPortMoney
     * @return
     */
    private double getCurrentMoney(List<String> feeCodes, String daiCode, String way, String feeCode, Date firstDate, boolean isGetPortMoney) {
        // Ungrouped accumulation on daiCode from firstDate through accDate, in port or original
        // currency, read from the DEFAULT row. Callers pass accDate as firstDate to get only
        // today's movement. The method returns 0 for an empty daiCode, no row, or an error.
        double currentMoney = 0;
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return currentMoney;
        }

        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            if (way != null) {
                condsMap.put("N_WAY", way);
            }
            condsMap.put("C_DAI_CODE", daiCode);
            if (!StringUtil.IsNullOrEmptyT(feeCode)) {
                condsMap.put("C_FEE_CODE", feeCode);
            }

            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
            }

            GroupCondition groupCond = null;

            if (feeCodes != null && !feeCodes.isEmpty()) {
                groupCond = new GroupCondition();
                condsMap.put("C_FEE_CODE", VATUtils.listToString(feeCodes));
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
            }
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, accDate, condsMap, groupCond);

            // Reads only the ungrouped DEFAULT row; all calls in this class pass null feeCodes, so
            // no grouping is set.
            if (resultMap.containsKey(VocabularyConsts.DEFAULT) && resultMap.get(VocabularyConsts.DEFAULT) != null) {
                if (true == isGetPortMoney) {
                    currentMoney = resultMap.get(VocabularyConsts.DEFAULT).getPortMoney();
                } else {
                    currentMoney = resultMap.get(VocabularyConsts.DEFAULT).getOrigMoney();
                }
            }
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return currentMoney;
    }

    /**
     * @param feeCodes
     * @param daiCode
     * @param way
     * @param feeCode
     * @param firstDate
     * @param isGetPortMoney
     * @return
     */
    private double getCurrentMoneyDR(List<String> feeCodes, String daiCode, String way, String feeCode, Date firstDate, boolean isGetPortMoney) {
        // Same as getCurrentMoney but ending the day before accDate. Example: an accumulation of
        // 1,200.00 through accDate and 1,000.00 through the day before means today's movement is
        // 200.00; the day-mode sign rules compare these two figures.
        double currentMoney = 0;
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return currentMoney;
        }

        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            if (way != null) {
                condsMap.put("N_WAY", way);
            }
            condsMap.put("C_DAI_CODE", daiCode);
            if (!StringUtil.IsNullOrEmptyT(feeCode)) {
                condsMap.put("C_FEE_CODE", feeCode);
            }

            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
            }

            GroupCondition groupCond = null;

            if (feeCodes != null && !feeCodes.isEmpty()) {
                groupCond = new GroupCondition();
                condsMap.put("C_FEE_CODE", VATUtils.listToString(feeCodes));
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
            }
            // The end date is accDate minus one day; with firstDate equal to accDate, the range is
            // empty.
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, YssFun.addDay(accDate, -1), condsMap, groupCond);

            if (resultMap.containsKey(VocabularyConsts.DEFAULT) && resultMap.get(VocabularyConsts.DEFAULT) != null) {
                if (true == isGetPortMoney) {
                    currentMoney = resultMap.get(VocabularyConsts.DEFAULT).getPortMoney();
                } else {
                    currentMoney = resultMap.get(VocabularyConsts.DEFAULT).getOrigMoney();
                }
            }
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return currentMoney;
    }

    /**
     * @param feeCodes
     * @param daiCode
     * @param way
     * @param feeCode
     * @param firstDate
     * @return
     */
    private HashMap<String, ArithResult> getCurrentMoneyMapDR(List<String> feeCodes, String daiCode, String way, String feeCode, Date firstDate) {
        // Per fee and security code accumulation from firstDate to the day before accDate; the
        // day-mode helpers tax these rows to reverse yesterday's surtax.
        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return resultMap;
        }

        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            if (way != null) {
                condsMap.put("N_WAY", way);
            }
            condsMap.put("C_DAI_CODE", daiCode);
            if (!StringUtil.IsNullOrEmptyT(feeCode)) {
                condsMap.put("C_FEE_CODE", feeCode);
            }

            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
            }
            GroupCondition groupCond = null;

            // Grouping is always by fee and security code, independent of the feeCodes argument.
            groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_FEE_CODE);
            groupCond.addField(FieldNameConstants.C_SEC_CODE);
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, YssFun.addDay(accDate, -1), condsMap, groupCond);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return resultMap;
    }

    /**
     * @param feeCodes
     * @param daiCode
     * @param way
     * @param feeCode
     * @param firstDate
     * @return
     */
    private HashMap<String, ArithResult> getCurrentMoneyMap(List<String> feeCodes, String daiCode, String way, String feeCode, Date firstDate) {
        // Per fee and security code accumulation from firstDate through accDate; with firstDate
        // equal to accDate, it is today's movement per security.
        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return resultMap;
        }

        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            if (way != null) {
                condsMap.put("N_WAY", way);
            }
            condsMap.put("C_DAI_CODE", daiCode);
            if (!StringUtil.IsNullOrEmptyT(feeCode)) {
                condsMap.put("C_FEE_CODE", feeCode);
            }

            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
            }
            GroupCondition groupCond = null;

            groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_FEE_CODE);
            groupCond.addField(FieldNameConstants.C_SEC_CODE);
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, accDate, condsMap, groupCond);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return resultMap;
    }
    /**
     * Balance of one fee code on item daiCode, ungrouped, in port or original currency; 0 when
     * there is no row or the query throws.
     */
    private double getVatBalance(String feeCode, String daiCode,boolean isGetPortMoney) {
        StringBuffer andClause = null;
        double balMoney = 0;
        try {
            andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            andClause.append(" AND A.C_FEE_CODE = '").append(feeCode).append("'");
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("'");
            }
            // The balance date is accDate, whereas getSurtaxBalance passes the day before.
            HashMap<String, ArithResult> balanceMap = AdmStockStats.statisticBalance(getDbConn(), port, null, accDate, andClause.toString(), null, null);
            if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(VocabularyConsts.DEFAULT) && balanceMap.get(VocabularyConsts.DEFAULT) != null) {
                if(isGetPortMoney) {
                    balMoney = balanceMap.get(VocabularyConsts.DEFAULT).getPortMoney();
                }else {
                    balMoney = balanceMap.get(VocabularyConsts.DEFAULT).getOrigMoney();
                }
            }
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return balMoney;
    }

    /**
     * @param feeCode
     * @param daiCode
     * @return
     */
    private HashMap<String, ArithResult> getVatBalanceMap(String feeCode, String daiCode) {
        // Balances of one fee code on daiCode, one row per security code, as input for
        // calcSurtaxDetail; an empty map on error.
        StringBuffer andClause = null;
        HashMap<String, ArithResult> balMap = new HashMap<String, ArithResult>();
        try {
            andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            andClause.append(" AND A.C_FEE_CODE = '").append(feeCode).append("'");
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("'");
            }

            GroupCondition groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_SEC_CODE);
            balMap = AdmStockStats.statisticBalance(getDbConn(), port, null, accDate, andClause.toString(), groupCond, null);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return balMap;
    }

    /**
     * @param baseMoney
     * @param baseMoneyBefore
     * @param todayMoney
     * @param allowNegative
     * @return
     */
    private double allowNegativeDR(double baseMoney, double baseMoneyBefore, double todayMoney, String allowNegative) {
        // Picks the day's base for one leg from three figures: the accumulation through accDate,
        // the accumulation through the day before, and today's movement.
        double money = 0;
        // 允许负数时直接取当日金额；否则基数为负时冲回前一日的正数基数
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            money = todayMoney;
        } else {
            // Example with a non-ZHEN rule: baseMoney -50.00 and baseMoneyBefore 30.00 give
            // -30.00, reversing yesterday's positive base; baseMoneyBefore -10.00 gives 0;
            // baseMoney 20.00 gives todayMoney.
            money = 0 > baseMoney ? (baseMoneyBefore < 0 ? 0 : YssD.mul(-1, baseMoneyBefore)) : todayMoney;
        }
        return money;
    }

    /**
     * @param baseMoney
     * @param balMoney
     * @param allowNegative
     * @return
     */
    private double allowNegative(double baseMoney, double balMoney, String allowNegative) {
        // Sign rule for summed bases: ZHEN keeps the value as given, and any other rule value,
        // null included, floors it according to balMoney.
        double money = 0;
        // 允许负数时直接取基数；否则余额为负时取0
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            money = baseMoney;
        } else {
            // Callers pass the same value twice, so a negative value becomes 0 and a non-negative
            // one passes through. Example: -75.00 under JIA gives 0.
            money = 0 > balMoney ? 0 : baseMoney;
        }
        return money;
    }

    /**
     * Loads the plans for this port and date, then builds surtaxMap and taxRateMap. Without any
     * plan relation, it logs a warning and returns with all plan fields still null, and the entry
     * points then create no vouchers.
     */
    public void initParams() throws Exception {
        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService)
                YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
        String planRelaId = null;
        // Relation lookup by port and date first, then by dat code as fallback.
        planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
        if (planRelaId == null) {
            planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }

        if (planRelaId == null) {
            VATUtils.addWarnLog(port, detailLog);
            return;
        }

        IVATPlanService iPlanService = (IVATPlanService)
                YssServiceFactory.getInstance().createService(IVATPlanService.class);
        // Two plan queries, with types JR and DK; element 0 of each result is read as the plan
        // header and element 1 as a detail map.
        Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];


        Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);

        if (objectsIncome != null && objectsIncome.length > 0) {
            incomeVatPlan = (VATPlanGene) objectsIncome[0];
        }
        if (objectsTransfer != null && objectsTransfer.length > 0) {
            transferPlan = (VATPlanGene) objectsTransfer[0];
        }

        // These warnings only log an empty settlement frequency; processing continues.
        if (StringUtil.IsNullOrEmptyT(transferPlan.getJzfreq())) {
            VATUtils.addIsNullWarnLog(port, "结转频率", "ZZSMAINDATA_WARN", detailLog);
        }

        if (StringUtil.IsNullOrEmptyT(incomeVatPlan.getJzfreq())) {
            VATUtils.addIsNullWarnLog(port, "结转频率", "DKFWMAINDATA_WARN", detailLog);
        }

        // When actParams.assistMap carries a SURTAX relation id, the VATPLAN_FJTAX plan is read
        // from that id, and the vouchers of both surtax business codes are removed here.
        if (actParams.assistMap != null && !actParams.assistMap.isEmpty()
                && actParams.assistMap.containsKey("SURTAX")
                && !StringUtil.IsNullOrEmptyT((String) actParams.assistMap.get("SURTAX"))) {
            HashMap<String, VATPlanGene> fjPlanMap = iPlanService.queryPlanGeneByRelaIdAndTypes((String) actParams.assistMap.get("SURTAX"),
                    VocabularyConsts.VATPLAN_FJTAX, accDate);
            if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
                vatPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
            }
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            List<String> dtCodeList = new ArrayList<>();
            dtCodeList.add(BusinessCodes.VATJT_SURTAXA.name());
            dtCodeList.add(BusinessCodes.VATJT_SURTAXSETT.name());
            simulateDao.deleteAdjustVoucher(dtCodeList, port, accDate);
        } else {
            // Otherwise the FJTAX plan found through getFjPlan wins, and the SURTAX-type plan of
            // the main relation is used only when no FJTAX plan exists.
            HashMap<String, VATPlanGene> planMap = getVatPlan(planRelaId,
                    iPlanService);
            HashMap<String, VATPlanGene> fjPlanMap = getFjPlan(iPortRelaPlanService,
                    iPlanService);

            if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
                vatPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
            } else if (planMap != null && planMap.containsKey(VocabularyConsts.VATPLAN_SURTAX)) {
                vatPlan = planMap.get(VocabularyConsts.VATPLAN_SURTAX);
            }
        }
        // Must run last, because it reads vatPlan to fill surtaxMap and taxRateMap.
        surtaxMap = getSurtaxFeeMap();
    }

    /**
     * 获取附加税增值税计划
     */
    private HashMap<String, VATPlanGene> getFjPlan(IPortRelaPlanService iPortRelaPlanService, IVATPlanService iPlanService) {
        // Looks up the relation for plan kind AO_VAT_PLAN_FJ, falls back to the dat-code relation,
        // and queries the VATPLAN_FJTAX plans under it; null when no relation exists.
        String relaId = null;
        relaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate,
                VocabularyConsts.AO_VAT_PLAN_FJ);
        if (relaId == null) {
            relaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        if (relaId == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(VocabularyConsts.VATPLAN_FJTAX);
        return iPlanService.queryPlanGeneByRelaIdAndTypes(relaId, buffer.toString(), accDate);
    }

    /**
     * 获取增值税计划
     */
    private HashMap<String, VATPlanGene> getVatPlan(String planRelaId, IVATPlanService iPlanService) {
        // Queries the VATPLAN_INPUT and VATPLAN_SURTAX plans of the main relation in one call,
        // with the types joined by VocabularyConsts.comma.
        StringBuffer buffer = new StringBuffer();
        buffer.append(VocabularyConsts.VATPLAN_INPUT).append(VocabularyConsts.comma).append(VocabularyConsts.VATPLAN_SURTAX);
        return iPlanService.queryPlanGeneByRelaIdAndTypes(planRelaId, buffer.toString(), accDate);
    }

    /**
     * Chooses between summed (FJS_SF_HZ) and per-detail (FJS_SF_MX) calculation from AO_JTSF_010.
     * Missing or unrecognised values, and any exception, give FJS_SF_HZ.
     */
    private String calcType() {
        try {
            if (!actParams.actSummaryParams.containsKey("AO_JTSF_010") || VocabularyConsts.FJS_SF_HZ
                    .equalsIgnoreCase(actParams.actSummaryParams
                            .get("AO_JTSF_010"))) {
                return VocabularyConsts.FJS_SF_HZ;
            } else if (VocabularyConsts.FJS_SF_MX
                    .equalsIgnoreCase(actParams.actSummaryParams
                            .get("AO_JTSF_010"))) {
                return VocabularyConsts.FJS_SF_MX;
            } else {
                return VocabularyConsts.FJS_SF_HZ;
            }
        } catch (Exception e) {
            return VocabularyConsts.FJS_SF_HZ;
        }
    }

    /**
     * 从计算出来的明细税额中获取指定费用的金额
     */
    private double getDetailTaxMoney(HashMap<String, Double> detailTaxMap, String feeCode) {
        // Returns the fee's amount from a detail map, or 0 for a null or empty map, an empty fee
        // code, a missing key or a null value.
        if (detailTaxMap != null && !detailTaxMap.isEmpty() && !StringUtil.IsNullOrEmptyT(feeCode)
                && detailTaxMap.containsKey(feeCode)) {
            Double detailTaxMoney = detailTaxMap.get(feeCode);
            return detailTaxMoney == null ? 0d : detailTaxMoney.doubleValue();
        }
        return 0d;
    }

    /**
     * Summed confirmed base: the ZZS_XX_ZR and ZZS_XX_LX accumulations on YFK_SF_ZQ_XXS from their
     * start dates, each passed through allowNegative. Example: 400.00 and -100.00 give 400.00
     * under JIA and 300.00 under ZHEN.
     */
    private double confirmBaseMoney(Date zrFirstDate, Date lxFirstDate,
                                    String allowNegative, boolean isGetPortMoney) {
        double baseMoney = 0;
        double transMoney = 0;
        double transBalMoney = 0;
        double incomeMoney = 0;
        double incomeBalMoney = 0;
        try {
            transMoney = getCurrentMoney(null,
                    AccountItems.YFK_SF_ZQ_XXS.name(),
                    "-1",
                    FeeConsts.ZZS_XX_ZR,
                    zrFirstDate, isGetPortMoney);
            incomeMoney = getCurrentMoney(null,
                    AccountItems.YFK_SF_ZQ_XXS.name(),
                    "-1",
                    FeeConsts.ZZS_XX_LX,
                    lxFirstDate, isGetPortMoney);
        } catch (Exception e) {
            // Errors add a TRANSERROR entry to detailLog; any leg not yet read stays 0.
            LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            logInfoBuilder.buildCommonInfo(CommInfoType.TRANSERROR, placeHolder);
            List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
            detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
        }

        baseMoney = YssD.add(allowNegative(transMoney, transMoney, allowNegative),
                allowNegative(incomeMoney, incomeMoney, allowNegative));
        return baseMoney;
    }


    /**
     * 计算基数金额，利息部分取未实现销项税科目
     */
    private double ytMoney(Date zrFirstDate, Date lxFirstDate,
                           String allowNegative, boolean isGetPortMoney) {
        // Like confirmBaseMoney, except that the ZZS_XX_LX leg is read from YFK_SF_ZQ_WSX_XXS.
        double baseMoney = 0;
        double transMoney = 0;
        double incomeMoney = 0;
        try {
            transMoney = getCurrentMoney(null,
                    AccountItems.YFK_SF_ZQ_XXS.name(),
                    "-1",
                    FeeConsts.ZZS_XX_ZR,
                    zrFirstDate, isGetPortMoney);
            incomeMoney = getCurrentMoney(null,
                    AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                    "-1",
                    FeeConsts.ZZS_XX_LX,
                    lxFirstDate, isGetPortMoney);
        } catch (Exception e) {
            LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            logInfoBuilder.buildCommonInfo(CommInfoType.TRANSERROR, placeHolder);
            List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
            detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
        }

        baseMoney = YssD.add(allowNegative(transMoney, transMoney, allowNegative),
                allowNegative(incomeMoney, incomeMoney, allowNegative));
        return baseMoney;
    }

    /**
     * Day-mode confirmed base. For each leg, allowNegativeDR receives the accumulation through
     * accDate, the accumulation through the day before, and today's movement (getCurrentMoney
     * started at accDate). Example under JIA: ZZS_XX_ZR at 500.00, 450.00 yesterday and 50.00
     * today gives 50.00; if the accumulation fell to -20.00, the base is -450.00.
     */
    private double confirmBaseMoneyDR(Date zrFirstDate, Date lxFirstDate,
                                      String allowNegative, boolean isGetPortMoney) {
        double baseMoney = 0;
        double transMoney = 0;
        double transMoneyBefore = 0;
        double todayTransMoney = 0;
        double incomeMoney = 0;
        double incomeMoneyBefore = 0;
        double todayIncomeMoney = 0;

        transMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);

        transMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);

        todayTransMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                accDate, isGetPortMoney);


        incomeMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);

        incomeMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);

        todayIncomeMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                accDate, isGetPortMoney);
        baseMoney = YssD.add(allowNegativeDR(transMoney, transMoneyBefore, todayTransMoney, allowNegative),
                allowNegativeDR(incomeMoney, incomeMoneyBefore, todayIncomeMoney, allowNegative));
        return baseMoney;
    }

    /**
     * Day-mode pre-accrued base: same as confirmBaseMoneyDR, but the ZZS_XX_LX leg is read from
     * YFK_SF_ZQ_WSX_XXS.
     */
    private double ytMoneyDR(Date zrFirstDate, Date lxFirstDate,
                             String allowNegative, boolean isGetPortMoney) {
        double baseMoney = 0;
        double transMoney = 0;
        double transMoneyBefore = 0;
        double todayTransMoney = 0;
        double incomeMoney = 0;
        double incomeMoneyBefore = 0;
        double todayIncomeMoney = 0;

        transMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);

        transMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);
        todayTransMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                accDate, isGetPortMoney);

        incomeMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);

        incomeMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);

        todayIncomeMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                accDate, isGetPortMoney);
        baseMoney = YssD.add(allowNegativeDR(transMoney, transMoneyBefore, todayTransMoney, allowNegative),
                allowNegativeDR(incomeMoney, incomeMoneyBefore, todayIncomeMoney, allowNegative));
        return baseMoney;
    }


    /**
     * Balance-mode confirmed base from the balances at accDate of both legs on YFK_SF_ZQ_XXS, each
     * passed through allowNegative.
     */
    private double confirmBaseMoneyBal(Date firstDate,
                                       String allowNegative, boolean isGetPortMoney) {
        double baseMoney = 0;
        double transBalMoney = 0;
        double incomeBalMoney = 0;

        transBalMoney = getVatBalance(FeeConsts.ZZS_XX_ZR,
                AccountItems.YFK_SF_ZQ_XXS.name(), isGetPortMoney);


        incomeBalMoney = getVatBalance(FeeConsts.ZZS_XX_LX,
                AccountItems.YFK_SF_ZQ_XXS.name(), isGetPortMoney);

        baseMoney = YssD.add(allowNegative(transBalMoney, transBalMoney, allowNegative),
                allowNegative(incomeBalMoney, incomeBalMoney, allowNegative));
        return baseMoney;
    }


    /**
     * Day-mode confirmed detail per fee. For each leg: if the rule is JIA and the accumulation is
     * negative, the surtax on yesterday's per-security rows is negated, but only when yesterday's
     * accumulation was positive. In every other case today's per-security movement is taxed. The
     * two legs are then added per fee.
     */
    private HashMap<String, Double> confirmDetailTaxDR(Date zrFirstDate, Date lxFirstDate,
                                                       List<String> feeList,
                                                       String allowNegative, boolean isGetPortMoney) {
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        double transMoney = 0;
        double transMoneyBefore = 0;

        double incomeMoney = 0;
        double incomeMoneyBefore = 0;

        transMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);
        transMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate, isGetPortMoney);

        incomeMoney = getCurrentMoney(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);
        incomeMoneyBefore = getCurrentMoneyDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);


        HashMap<String, ArithResult> transMoneyMapBefore = getCurrentMoneyMapDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_ZR,
                zrFirstDate);

        HashMap<String, ArithResult> transMoneyMapToday =
                getCurrentMoneyMap(null,
                        AccountItems.YFK_SF_ZQ_XXS.name(),
                        "-1",
                        FeeConsts.ZZS_XX_ZR,
                        accDate);

        HashMap<String, ArithResult> incomeMoneyMapBefore = getCurrentMoneyMapDR(null,
                AccountItems.YFK_SF_ZQ_XXS.name(),
                "-1",
                FeeConsts.ZZS_XX_LX,
                lxFirstDate);

        HashMap<String, ArithResult> incomeMoneyMapToday =
                getCurrentMoneyMap(null,
                        AccountItems.YFK_SF_ZQ_XXS.name(),
                        "-1",
                        FeeConsts.ZZS_XX_LX,
                        accDate);
        HashMap<String, Double> transTaxMap = new HashMap<>();
        HashMap<String, Double> incomeTaxMap = new HashMap<>();
        // Example at rate 7: 1,000.00 accumulated yesterday and -200.00 now books -70.00, undoing
        // the 70.00 accrued so far; if yesterday was -50.00, this leg contributes nothing.
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transMoney < 0) {
            if (transMoneyBefore > 0) {
                transTaxMap = calcSurtaxDetail(feeList, transMoneyMapBefore, isGetPortMoney);
                for (String key : transTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1.0, transTaxMap.get(key).doubleValue());
                    transTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyMapToday, isGetPortMoney);
        }

        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomeMoney < 0) {
            if (incomeMoneyBefore > 0) {
                incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMapBefore, isGetPortMoney);
                for (String key : incomeTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1.0, incomeTaxMap.get(key).doubleValue());
                    incomeTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMapToday, isGetPortMoney);
        }

        // Every fee in feeList gets an entry, 0 when neither leg produced one.
        for (String feeCode : feeList) {
            double sumTax = 0;
            if (transTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(transTaxMap.get(feeCode).doubleValue(), sumTax);
            }

            if (incomeTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeTaxMap.get(feeCode).doubleValue(), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * 按费用代码计算转让与利息部分的附加税，金额为负时冲回前一日已计的税额
     */
    private HashMap<String, Double> ytDetailTaxDR(Date zrFirstDate, Date lxFirstDate, List<String> feeList,
                                                  String allowNegative, boolean isGetPortMoney) {
        // Day-mode pre-accrued detail, with the rules of confirmDetailTaxDR; the ZZS_XX_LX leg is
        // read from YFK_SF_ZQ_WSX_XXS.
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        double transMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate, isGetPortMoney);
        double transMoneyBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate, isGetPortMoney);
        double incomeMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate, isGetPortMoney);
        double incomeMoneyBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate, isGetPortMoney);

        HashMap<String, ArithResult> transMoneyMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate);
        HashMap<String, ArithResult> transMoneyMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, accDate);

        HashMap<String, ArithResult> incomeMoneyMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate);
        HashMap<String, ArithResult> incomeMoneyMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, accDate);

        HashMap<String, Double> transTaxMap = new HashMap<>();
        HashMap<String, Double> incomeTaxMap = new HashMap<>();
        //JIA 且转让金额为负时，冲回此前已计的税额
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transMoney < 0d) {
            // 取前一日的余额是否大于0，开始取消
            if (transMoneyBefore > 0d) {
                transTaxMap = calcSurtaxDetail(feeList, transMoneyMapBefore, isGetPortMoney);
                for (String key : transTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1d, transTaxMap.get(key));
                    transTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyMapToday, isGetPortMoney);
        }

        //JIA 且利息金额为负时，冲回此前已计的税额
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomeMoney < 0d) {
            // 取前一日的余额是否大于0，开始取消
            if (incomeMoneyBefore > 0d) {
                incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMapBefore, isGetPortMoney);
                for (String key : incomeTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1d, incomeTaxMap.get(key));
                    incomeTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMapToday, isGetPortMoney);
        }

        for (String feeCode : feeList) {
            double sumTax = 0d;
            if (transTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(transTaxMap.get(feeCode), sumTax);
            }
            if (incomeTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeTaxMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * Period-mode confirmed detail: per-security accumulations from each leg's start date are
     * taxed per row. A leg counts only under rule ZHEN, or under JIA when its sum in the requested
     * currency is positive. Any other rule value gives 0 for every fee.
     */
    private HashMap<String, Double> confirmDetailTax(Date zrFirstDate, Date lxFirstDate, List<String> feeList,
                                                     String allowNegative, boolean isGetPortMoney) {
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate);
        HashMap<String, ArithResult> incomeMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate);
        // The sign test uses the sum in the requested currency, so port and original amounts can
        // pass or fail it separately.
        double transBalMoney = sumArithResultMap(transMoneyMap, isGetPortMoney);
        double incomeBalMoney = sumArithResultMap(incomeMoneyMap, isGetPortMoney);
        HashMap<String, Double> transTaxMap = null;
        HashMap<String, Double> incomeTaxMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transBalMoney > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyMap, isGetPortMoney);
        }

        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomeBalMoney > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMap, isGetPortMoney);
        }

        for (String feeCode : feeList) {
            double sumTax = 0d;
            if (transTaxMap != null && transTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(transTaxMap.get(feeCode), sumTax);
            }
            if (incomeTaxMap != null && incomeTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeTaxMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * Period-mode pre-accrued detail: the rows are accumulations from the start dates, but the
     * sign test uses the balances at accDate of ZZS_XX_ZR (XXS item) and ZZS_XX_LX (WSX item).
     */
    private HashMap<String, Double> ytDetailTax(Date zrFirstDate, Date lxFirstDate, List<String> feeList,
                                                String allowNegative, boolean isGetPortMoney) {
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate);
        HashMap<String, ArithResult> incomeMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate);
        // 取余额
        double transBalMoney = getVatBalance(FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name(), isGetPortMoney);
        double incomeBalMoney = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), isGetPortMoney);
        HashMap<String, Double> transTaxMap = null;
        HashMap<String, Double> incomeTaxMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transBalMoney > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyMap, isGetPortMoney);
        }

        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomeBalMoney > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMap, isGetPortMoney);
        }

        for (String feeCode : feeList) {
            double sumTax = 0d;
            if (transTaxMap != null && transTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(transTaxMap.get(feeCode), sumTax);
            }
            if (incomeTaxMap != null && incomeTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeTaxMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * Pre-accrued surtax per fee for settlement: ZZS_XX_ZR accumulations on YFK_SF_ZQ_XXS since
     * firstDate, taxed per security row with no sign rule; every fee in feeList gets an entry.
     */
    private HashMap<String, Double> ytMoneyMap(Date firstDate, List<String> feeList, boolean isGetPortMoney) {
        HashMap<String, Double> ytMoneyMap = new HashMap<>();
        HashMap<String, Double> transTaxMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, firstDate);
        // The rows are taken as they are, so negative security rows reduce the fee's total.
        transTaxMap = calcSurtaxDetail(feeList, transMoneyMapToday, isGetPortMoney);
        for (String feeCode : feeList) {
            double sumTaxPort = 0d;
            if (transTaxMap.containsKey(feeCode)) {
                sumTaxPort = YssD.add(transTaxMap.get(feeCode), sumTaxPort);
            }
            ytMoneyMap.put(feeCode, sumTaxPort);
        }
        return ytMoneyMap;
    }

    /**
     * 按余额明细计算各费用代码的附加税
     */
    private HashMap<String, Double> ytDetailTaxKmDj(Date firstDate, List<String> feeList, String allowNegative,
                                                    boolean isGetPortMoney) {
        // Balance-mode pre-accrued detail: per-security balances at accDate of ZZS_XX_ZR (XXS
        // item) and ZZS_XX_LX (WSX item), each leg gated under JIA by its port-currency sum.
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMap = getVatBalanceMap(FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        HashMap<String, ArithResult> incomeMoneyMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        HashMap<String, Double> transMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(transMoneyMap) > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transMap = calcSurtaxDetail(feeList, transMoneyMap, isGetPortMoney);
        }
        HashMap<String, Double> incomeMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(incomeMoneyMap) > 0d)
                || VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomeMap = calcSurtaxDetail(feeList, incomeMoneyMap, isGetPortMoney);
        }

        for (String feeCode : feeList) {
            double sumTax = 0d;
            if (transMap != null && transMap.containsKey(feeCode)) {
                sumTax = YssD.add(transMap.get(feeCode), sumTax);
            }
            if (incomeMap != null && incomeMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * 按余额明细计算各费用代码的附加税
     */
    private HashMap<String, Double> confirmDetailTaxBal(Date firstDate, List<String> feeList, String allowNegative,
                                                        boolean isGetPortMoney) {
        // Balance-mode confirmed detail, like ytDetailTaxKmDj but with both legs on YFK_SF_ZQ_XXS.
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        HashMap<String, ArithResult> incomeBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());
        HashMap<String, Double> transMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(transBalMap) > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transMap = calcSurtaxDetail(feeList, transBalMap, isGetPortMoney);
        }
        HashMap<String, Double> incomeMap = null;
        if ((VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(incomeBalMap) > 0d) ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomeMap = calcSurtaxDetail(feeList, incomeBalMap, isGetPortMoney);
        }
        for (String feeCode : feeList) {
            double sumTax = 0d;
            if (transMap != null && transMap.containsKey(feeCode)) {
                sumTax = YssD.add(transMap.get(feeCode), sumTax);
            }
            if (incomeMap != null && incomeMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * Period-mode predicted base: the ZZS_XX_GZ and ZZS_XX_LX accumulations on YFK_SF_ZQ_WSX_XXS,
     * each passed through allowNegative and then added.
     */
    private double predictBaseMoney(Date zrFirstDate, Date lxFirstDate, String allowNegative, boolean isGetPortMoney) {
        double baseMoney = 0d;
        double transPredictMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, zrFirstDate, isGetPortMoney);
        double incomePredictMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate, isGetPortMoney);
        baseMoney = YssD.add(
                allowNegative(transPredictMoney, transPredictMoney, allowNegative),
                allowNegative(incomePredictMoney, incomePredictMoney, allowNegative)
        );
        return baseMoney;
    }

    /**
     * Day-mode predicted base: allowNegativeDR per leg on the WSX item, as in confirmBaseMoneyDR.
     */
    private double predictBaseMoneyDR(Date zrFirstDate, Date lxFirstDate, String allowNegative,
                                      boolean isGetPortMoney) {
        double baseMoney = 0d;
        double transPredictMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, zrFirstDate, isGetPortMoney);
        double transPredictMoneyBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, zrFirstDate, isGetPortMoney);
        double transPredictMoneyToday = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, accDate, isGetPortMoney);

        double incomePredictMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate, isGetPortMoney);
        double incomePredictMoneyBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate, isGetPortMoney);
        double incomePredictMoneyToday = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, accDate, isGetPortMoney);
        baseMoney = YssD.add(
                allowNegativeDR(transPredictMoney, transPredictMoneyBefore, transPredictMoneyToday, allowNegative),
                allowNegativeDR(incomePredictMoney, incomePredictMoneyBefore, incomePredictMoneyToday, allowNegative)
        );
        return baseMoney;
    }

    /**
     * 取余额
     */
    private double predictBaseMoneyBal(Date firstDate, String allowNegative, boolean isGetPortMoney) {
        // Balance-mode predicted base from the balances at accDate on the WSX item.
        double baseMoney = 0d;
        double transPredictBalMoney = getVatBalance(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                isGetPortMoney);
        double incomePredictBalMoney = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                isGetPortMoney);
        baseMoney = YssD.add(
                allowNegative(transPredictBalMoney, transPredictBalMoney, allowNegative),
                allowNegative(incomePredictBalMoney, incomePredictBalMoney, allowNegative)
        );
        return baseMoney;
    }

    /**
     * {@code 方法说明：用于实现增值税的附加税附表预计（与前一日比较）}
     *
     * @param zrFirstDate    转让业务起始日期
     * @param lxFirstDate    利息收入业务起始日期
     * @param feeList        附加税费用类型
     * @param allowNegative  是否允许为负
     * @param isGetPortMoney 是否取组合货币金额
     * @return 各附加税费用类型的金额
     */
    private HashMap<String, Double> predictDetailTaxDR(Date zrFirstDate, Date lxFirstDate, List<String> feeList, String allowNegative, boolean isGetPortMoney) {
        // Day-mode predicted detail per fee, applying the reversal rules of confirmDetailTaxDR to
        // ZZS_XX_GZ and ZZS_XX_LX on YFK_SF_ZQ_WSX_XXS.
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        // 1、获取转让及利息收入计提增值税
        //转让业务增值税
        double transMoneyPredict = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,
                zrFirstDate, isGetPortMoney);
        //转让业务增值税--前一日
        double transMoneyPredictBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,
                zrFirstDate, isGetPortMoney);
        //利息收入业务增值税
        double incomeMoneyPredict = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);
        //利息收入业务增值税--前一日
        double incomeMoneyPredictBefore = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,
                lxFirstDate, isGetPortMoney);
        //转让业务增值税
        HashMap<String, ArithResult> transMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1", FeeConsts.ZZS_XX_GZ, zrFirstDate);
        HashMap<String, ArithResult> transMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1", FeeConsts.ZZS_XX_GZ, accDate);
        //利息收入业务增值税
        HashMap<String, ArithResult> incomeMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1", FeeConsts.ZZS_XX_LX, lxFirstDate);
        HashMap<String, ArithResult> incomeMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),
                "-1", FeeConsts.ZZS_XX_LX, accDate);
        // 2、分别计算附加税各明细金额
        HashMap<String, Double> transTaxMap = new HashMap<>();
        HashMap<String, Double> incomeTaxMap = new HashMap<>();
        //不允许为负且当前为负时，仅在前一日为正时冲回前一日的附加税
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transMoneyPredict < 0.0) {
            if (transMoneyPredictBefore > 0.0) {
                transTaxMap = calcSurtaxDetail(feeList, transMoneyPredictMapBefore, isGetPortMoney);
                for (String key : transTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1.0, transTaxMap.get(key));
                    transTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyPredictMapToday, isGetPortMoney);
        }
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomeMoneyPredict < 0.0) {
            if (incomeMoneyPredictBefore > 0.0) {
                incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyPredictMapBefore, isGetPortMoney);
                for (String key : incomeTaxMap.keySet()) {
                    double negTaxMoney = YssD.mul(-1.0, incomeTaxMap.get(key));
                    incomeTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyPredictMapToday, isGetPortMoney);
        }
        // The legs are added per fee, and fees absent from both maps get 0.
        for (String feeCode : feeList) {
            double sumTax = 0.0;
            if (transTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(transTaxMap.get(feeCode), sumTax);
            }
            if (incomeTaxMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomeTaxMap.get(feeCode), sumTax);
            }
            confirmDetailMap.put(feeCode, sumTax);
        }
        return confirmDetailMap;
    }

    /**
     * {@code 方法说明：用于实现增值税的附加税附表预计}
     * @param zrFirstDate    转让业务起始日期
     * @param lxFirstDate    利息收入业务起始日期
     * @param feeList        附加税费用类型
     * @param allowNegative  是否允许为负
     * @param isGetPortMoney 是否取组合货币金额
     * @return 各附加税费用类型的金额
     */
    private HashMap<String, Double> predictDetailTax(Date zrFirstDate, Date lxFirstDate, List<String> feeList, String allowNegative, boolean isGetPortMoney) {
        // Period-mode predicted detail: accumulations per security since each leg's start, taxed
        // under ZHEN, or under JIA when the leg's sum in the requested currency is positive.
        HashMap<String, Double> predictDetailMap = new HashMap<>();
        //1、获取转让及利息收入计提增值税
        HashMap<String, ArithResult> transPredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,
                zrFirstDate);
        HashMap<String, ArithResult> incomePredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,
                lxFirstDate);
        double transPredictBalMoney = sumArithResultMap(transPredictMoneyMap, isGetPortMoney);
        double incomePredictBalMoney = sumArithResultMap(incomePredictMoneyMap, isGetPortMoney);
        // 2、分别计算附加税各明细金额
        HashMap<String, Double> transPredictMap = new HashMap<>();
        // && binds before ||, so the test reads (JIA and positive) or ZHEN.
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transPredictBalMoney > 0 ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transPredictMap = calcSurtaxDetail(feeList, transPredictMoneyMap, isGetPortMoney);
        }
        HashMap<String, Double> incomePredictMap = new HashMap<>();
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && incomePredictBalMoney > 0 ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomePredictMap = calcSurtaxDetail(feeList, incomePredictMoneyMap, isGetPortMoney);
        }
        // 3、返回合并的各个明细金额
        for (String feeCode : feeList) {
            double sumTax = 0.0;
            if (transPredictMap.containsKey(feeCode)) {
                sumTax = YssD.add(transPredictMap.get(feeCode), sumTax);
            }
            if (incomePredictMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomePredictMap.get(feeCode), sumTax);
            }
            predictDetailMap.put(feeCode, sumTax);
        }
        return predictDetailMap;
    }

    /**
     * {@code 方法说明：根据增值税余额计算附加税各明细金额}
     */
    private HashMap<String, Double> predictDetailTaxBal(Date firstDate, List<String> feeList, String allowNegative, boolean isGetPortMoney) {
        // Balance-mode predicted detail from per-security balances at accDate, with the sign test
        // on the port-currency sum.
        HashMap<String, Double> predictDetailMap = new HashMap<>();
        //1、获取转让及利息收入增值税余额
        HashMap<String, ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        HashMap<String, ArithResult> incomePredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        // 2、分别计算附加税各明细金额
        HashMap<String, Double> transPredictMap = new HashMap<>();
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(transPredictBalMap) > 0 ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transPredictMap = calcSurtaxDetail(feeList, transPredictBalMap, isGetPortMoney);
        }
        HashMap<String, Double> incomePredictMap = new HashMap<>();
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && sumArithResultMap(incomePredictBalMap) > 0 ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            incomePredictMap = calcSurtaxDetail(feeList, incomePredictBalMap, isGetPortMoney);
        }
        // 3、返回合并的各个明细金额
        for (String feeCode : feeList) {
            double sumTax = 0.0;
            if (transPredictMap.containsKey(feeCode)) {
                sumTax = YssD.add(transPredictMap.get(feeCode), sumTax);
            }
            if (incomePredictMap.containsKey(feeCode)) {
                sumTax = YssD.add(incomePredictMap.get(feeCode), sumTax);
            }
            predictDetailMap.put(feeCode, sumTax);
        }
        return predictDetailMap;
    }

    /**
     * 附加税结转处理
     */
    public int surtaxSettProcess() {
        // Flattens the YFK_SF balance of every surtax fee code at accDate. For each fee whose
        // rounded port balance is positive, it books that amount on YFK_SF under the fee on
        // N_WAY_J, and the same amount on YFK_SF under FeeCodeConvert.valueOf(fee) on N_WAY_D. The
        // original-currency field receives the port amount too. It returns the last voucher number
        // used.
        try {
            // surtaxMap is filled only by initParams, so this method books nothing unless an entry
            // point has run it first.
            if (surtaxMap == null || surtaxMap.isEmpty()) return maxVoucherNum;
            StringBuffer andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(AccountItems.YFK_SF.name()).append("'");
            andClause.append(" AND A.C_FEE_CODE IN (");
            // Fee codes of every mode are listed; a fee in two modes appears twice in the IN list,
            // which does not change the result.
            for (Map.Entry<String, List<String>> kvPair : surtaxMap.entrySet()) {
                for (String feeCode : kvPair.getValue()) {
                    andClause.append("'").append(feeCode).append("',");
                }
            }
            // Removes the trailing comma left by the loop.
            StringUtil.delLastSplitMark(andClause, ",");
            andClause.append(") ");

            GroupCondition groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_FEE_CODE);
            // Balance grouped by fee code, with no C_DC_CODE filter.
            HashMap<String, ArithResult> balanceMap = AdmStockStats.statisticBalance(getDbConn(), port, null,
                    accDate, andClause.toString(), groupCond, null);
            HashMap<String, String> actItemMap = new HashMap<>();
            AccountingEntity accEntity = null;
            for (Map.Entry<String, ArithResult> kvPair : balanceMap.entrySet()) {
                // Null rows and rows with a zero port balance create no voucher.
                if (kvPair.getValue() == null || kvPair.getValue().getPortMoney() == 0) {continue;}
                List<RecordPojo> records = new ArrayList<>();
                // Rounded to 2 decimals before use; for example, 123.456 becomes 123.46.
                double portMoney = YssD.round(kvPair.getValue().getPortMoney(), 2);
                // A negative rounded balance skips this fee only; the remaining fees are still
                // settled.
                if (portMoney < 0) {
                    continue;
                }
                String desc = VATUtils.buildFeeRecordDesc(kvPair.getKey(), "附加税结转", accDate);
                actItemMap.put(FieldNameConstants.C_FEE_CODE, kvPair.getKey());
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate,
                        businessElement.getAccountType().name());
                // Both legs carry the same amount, so the voucher balances.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, portMoney,
                        portMoney, VocabularyConsts.N_WAY_J, desc));

                // The second leg's fee code is FeeCodeConvert.valueOf applied to the balance key,
                // and the entity is rebuilt with that code so the N_WAY_D leg is booked under it.
                String desc2 = VATUtils.buildFeeRecordDesc(FeeCodeConvert.valueOf(kvPair.getKey()).toString(), "附加税结转", accDate);
                actItemMap.put(FieldNameConstants.C_FEE_CODE, FeeCodeConvert.valueOf(kvPair.getKey()).toString());
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, portMoney,
                        portMoney, VocabularyConsts.N_WAY_D, desc2));

                // One voucher per fee with a positive balance; the counter is advanced before the
                // insert.
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }
        } catch (Exception e) {
            // A failure logs the message and returns the counter as it stands, which includes any
            // vouchers inserted before the error.
            logger.log("生成附加税结转凭证失败！" + e.getMessage());
            return maxVoucherNum;
        }
        return maxVoucherNum;
    }

}
