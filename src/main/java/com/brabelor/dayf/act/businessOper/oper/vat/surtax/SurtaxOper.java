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

public class SurtaxOper extends AbEntityOper {
    enum CONSTS {
        BALANCE, GROUP, COMMISION, FEE, OFFSET, INCOME, TRANS
    }

    private VATPlanGene vatPlan = null; // 方案定义
    private VATPlanGene transferPlan = null;
    private VATPlanGene incomeVatPlan = null; // 收入用增值方案
    private HashMap<String, Double> taxRateMap = null; // 税费代码对应税率
    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

    /** 附加税计提方式对应的税费代码 */
    HashMap<String, List<String>> surtaxMap = null;

    public SurtaxOper(String port, Date accDate) {
        super(port, accDate);

    }

    /**
     * Generates the accrual vouchers for each surtax method configured for the portfolio and
     * returns the last voucher number used. When AO_JTSF_007 is set to JIA, nothing is done and
     * the input number comes back unchanged.
     */
    public int SurtaxVoucherOper(int voucherNum) {
        if (actParams.actSummaryParams.containsKey("AO_JTSF_007")
                && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_007"))) {
            return voucherNum;
        }
        maxVoucherNum = voucherNum;
        try {
            initParams();
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            // 删除调整凭证
            List<String> dtCodeList = new ArrayList<>();
            dtCodeList.add(BusinessCodes.VATJT_SURTAXA.name());
            dtCodeList.add(BusinessCodes.VATJT_SURTAXSETT.name());
            simulateDao.deleteAdjustVoucher(dtCodeList, port, accDate);

            // 如果增值税方案存在且需要运算，并且存在附加税计提设定
            if (vatPlan != null && VATUtils.isProceed(vatPlan, accDate) && surtaxMap != null && !surtaxMap.isEmpty()) {

                // Each configured method is matched on its own, so a single run can produce
                // vouchers for several methods.
                for (String type : surtaxMap.keySet()) {

                    if (VocabularyConsts.SURTAX_CONFIRM_EVERYDAY.equalsIgnoreCase(type)) {
                        confirmEveryDayVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_PREDICT.equalsIgnoreCase(type)) {
                        predictSurtaxVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmPredictVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmLxAndPredictSurtaxVoucher(surtaxMap.get(type));
                    }

                    if (VocabularyConsts.SURTAX_CONFIRM.equalsIgnoreCase(type)) {
                        confirmVoucher(surtaxMap.get(type));
                    }
                    if (VocabularyConsts.SURTAX_CONFIRMYT_AND_PREDICT.equalsIgnoreCase(type)) {
                        confirmYtPredictVoucher(surtaxMap.get(type));
                    }
                }

            }

        } catch (Exception e) {
            logger.log("附加税计提错误！");
            logger.log(e.getMessage(), e);
            return maxVoucherNum;
        }
        return maxVoucherNum;

    }
    /**
     * Start of the settlement period that contains accDate. The frequency is taken from the
     * transfer plan first, then the income plan, then the main plan. An unknown or missing
     * frequency leaves accDate as the start.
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
     * Walks back one settlement period at a time until the balance on the day before the period
     * start is zero or positive, and returns that period's first day. With monthly settlement and
     * accDate in March, a negative balance at the end of February moves the check to the end of
     * January, and so on. The recursion has no lower bound, so it stops only when some earlier
     * balance is not negative.
     */
    private Date getFirstPositiveBalanceDate(Date firstDate, String feeCode, String daiCode) {

        Date lastDay = YssFun.addDay(firstDate, -1);
        double kmBalance = getLastVatBalance(lastDay, feeCode, daiCode);
        if (YssD.compare(kmBalance, 0.0) >= 0) {
            return firstDate;
        } else {
            // If the settlement frequency matches none of the four known values, the day before is
            // returned as the new start, so each call moves back by one day.
            Date newfirstDate = lastDay;
            String settFrequency = null;
            if (transferPlan != null) {
                settFrequency = transferPlan.getJzfreq();
            } else if (incomeVatPlan != null) {
                settFrequency = incomeVatPlan.getJzfreq();
            } else if (vatPlan != null) {
                settFrequency = vatPlan.getJzfreq();
            }
            if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnMonth(lastDay);
            } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnQuarter(lastDay);
            } else if (VocabularyConsts.EVERY_YEAR_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnYear(lastDay);
            } else if (VocabularyConsts.HALF_YEAR_END.equalsIgnoreCase(settFrequency)) {
                newfirstDate = DateUtil.getFirstNatureDayOnHalfYear(lastDay);
            }
            return getFirstPositiveBalanceDate(newfirstDate, feeCode, daiCode);

        }

    }

    /**
     * Returns the portfolio-currency balance of the given fee code and account item at lastDate,
     * filtered by the portfolio's DC code when the portfolio is cached. It returns 0.0 when there
     * is no DEFAULT entry, and also when the query throws, so a failed lookup reads as a zero
     * balance.
     */
    private double getLastVatBalance(Date lastDate, String feeCode, String daiCode) {
        StringBuffer andClause = null;
        HashMap<String, ArithResult> balanceMap = null;
        double balMoney = 0.0;
        try {
            andClause = new StringBuffer();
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
            logger.log("获取上一期科目余额错误");
        }
        return balMoney;
    }

    /**
     * End of the settlement period that contains accDate, with the same plan precedence as
     * getFirstDate. An unknown frequency gives accDate.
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
            // The half-year end comes from this class's own helper instead of DateUtil.
            endDate = SurtaxOper.getLastNatureDayOnHalfYear(accDate);
        }
        return endDate;
    }
    /**
     * Returns June 30 for dates in January through June and December 31 otherwise, keeping the
     * time of day of the input. A null date gives null.
     */
    public static Date getLastNatureDayOnHalfYear(Date date) {
        Date lastDate = null;
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();// 获得一个日历的实例
            calendar.setTime(date);// 为日历设置时间,传入一个Date型数据
            // Calendar.MONTH counts from zero, so one is added here to test against months 1 to
            // 12. The set calls below use zero-based 5 for June and 11 for December.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (currentMonth >= 1 && currentMonth <= 6) {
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
     * Moves predicted and accrued surtax into the confirmed account at settlement and returns the
     * last voucher number used. It returns the input number unchanged when settlement is not due.
     */
    public int surtaxSettOper(int voucherNum) {
        maxVoucherNum = voucherNum;
        try {
            initParams();
            // 不需结转则直接返回
            if (!ifSett()) {
                return voucherNum;
            }
            HashMap<String, Double> settTaxMap = getSurtaxSettMap();
            // 预提科目余额
            HashMap<String, Double> settTaxYTMap = getSurtaxSettYTMap();
            // With nothing to settle, no voucher is written, but the balancing step still runs
            // when AO_JTSF_FJJZ is ZHEN.
            if(settTaxMap.isEmpty() && settTaxYTMap.isEmpty()){
                //最后收集后进行平整
                if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJJZ"))){
                    surtaxSettProcess();
                }
                return maxVoucherNum;
            }
            //组合币种结转金额
            double baseMoneyPort = getSurtaxSettBaseMoney(true);
            double baseMoneyOrig = getSurtaxSettBaseMoney(false);
            //加入对应项目代码
            AccountingEntity accEntity = null;
            //凭证分录
            List<RecordPojo> records = null;
            HashMap<String,String > actItemMap = new HashMap<>();
            String desc="";
            double taxMoneyPort = 0.0;
            double taxMoneyOrig = 0.0;
            HashMap<String, ArithResult> predictBalanceMap = this.calcPredictBalance();
            for(String feeCode: settTaxMap.keySet()){
                desc = VATUtils.buildFeeRecordDesc(feeCode,"附加税暂估转确定结转", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate,
                        businessElement.getAccountType().name());
                //税费金额=税费基础金额*税费税率
                taxMoneyPort = this.calcSurtaxMoney(new BigDecimal(baseMoneyPort),feeCode);
                taxMoneyOrig = this.calcSurtaxMoney(new BigDecimal(baseMoneyOrig),feeCode);
                //借：应交税费   本期金额   本位币金额  N方
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.YFK_SF.name() , 0d, taxMoneyOrig,
                        taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
                // A zero predicted balance skips the fee code before any voucher is written. The
                // records already built for it are dropped and the voucher number does not
                // advance.
                if (actParams.actSummaryParams.containsKey(ParamsConsts.AO_QT_PZ_SFGC)
                        && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get(ParamsConsts.AO_QT_PZ_SFGC))) {
                    // 暂估金额
                    double predictBalance = VATUtils.getMapValuePort(predictBalanceMap, feeCode);
                    // 暂估科目金额为0，则不生成凭证
                    if(0 == predictBalance){
                        continue;
                    }

                    // The full three-line reversal is used when AO_JTSF_004 is ZHEN or absent. Any
                    // other value books only the predicted payable line.
                    if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
                            && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))
                            || !actParams.actSummaryParams.containsKey("AO_JTSF_004")) {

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
                    records = VATUtils.mergeRecordsByActLevel(records, actParams);
                }
                //凭证序号+1
                maxVoucherNum+=1;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(),  businessElement.getAccountType().name(),
                        records, actParams.actLevel,actKmConfigList);
                //逐笔生成凭证后进行平整
                if(VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJJZ"))){
                    surtaxSettProcess();
                }
            }
            Date firstDate = this. getFirstDate();
            Date endDate = this.getEndDate();
            IVatJRBookService vatJRBookService = new VatJRBookService();
            // Closing balance at the period end, used as the base for the accrual settlement
            // below.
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
            // These maps are looked up by fee code. When a fee code has no entry, ytMoney keeps
            // the value from the previous fee code in the loop, because it is not reset.
            HashMap<String,Double> ytDetailMapPort = ytMoneyMap(firstDate,new ArrayList<String>(settTaxYTMap.keySet()),true);
            HashMap<String,Double> ytDetailMapOrig = ytMoneyMap(firstDate,new ArrayList<String>(settTaxYTMap.keySet()),false);
            for(String feeCode: settTaxYTMap.keySet()){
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
				// The credit to the surtax account is the booked difference less the accrued
				// detail, so the debit balances against the accrual and surtax lines together.
				gcMoneyPort = YssD.sub(gcMoneyPort,ytMoneyPort);
				gcMoneyOrig = YssD.sub(gcMoneyOrig,ytMoneyOrig);
                records.add(VoucherHelper.createRecord(accEntity,
                        AccountItems.YFK_SF_YTFJ.name(), 0.00, ytMoneyOrig, ytMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                //贷：增值税费  本期金额   本位币金额  N方
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.ZZSF.name() , 0d, gcMoneyOrig,
                        gcMoneyPort, VocabularyConsts.N_WAY_J, desc));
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
            logger.log("附加税暂估转确定结转失败！");
            logger.log(e.getMessage(), e);
            return maxVoucherNum;
        }
        return maxVoucherNum;

    }

}
