package com.brabelor.dayf.act.businessOper.oper.vat.surtax;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurtaxOper extends AbEntityOper {
    /**对应的附加税计划
     */
    private VATPlanGene vatPlan = null;
    /**交易的增值税计划
     */
    private VATPlanGene transferPlan = null;
    /**收入的增值税计划
     */
    private VATPlanGene incomeVatPlan = null;
    /**附加税明细处理映射
     */
    HashMap<String, List<String>> surtaxMap = null;

    @Override
    public void initParams() throws Exception {
        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService)
                YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
        String planRelaId = null;
        // Lookup by port and accounting date first, then by port code alone; with neither, a
        // warning is logged and no plan fields are set.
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
        // The JR lookup result is indexed without a null check, so a null return from
        // queryPlanGeneAndDeta fails here even though the guard further down checks for null.
        Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];


        Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);

        if (objectsIncome != null && objectsIncome.length > 0) {
            incomeVatPlan = (VATPlanGene) objectsIncome[0];
        }
        if (objectsTransfer != null && objectsTransfer.length > 0) {
            transferPlan = (VATPlanGene) objectsTransfer[0];
        }

        // transferPlan and incomeVatPlan are dereferenced unconditionally; an empty or null query
        // result leaves them null and this throws. A blank carry-forward frequency only logs a
        // warning and does not stop initialisation.
        if (StringUtil.IsNullOrEmptyT(transferPlan.getJzfreq())) {
            VATUtils.addIsNullWarnLog(port, "结转频率", "ZZSMAINDATA_WARN", detailLog);
        }

        if (StringUtil.IsNullOrEmptyT(incomeVatPlan.getJzfreq())) {
            VATUtils.addIsNullWarnLog(port, "结转频率", "DKFWMAINDATA_WARN", detailLog);
        }

        // A non-empty SURTAX entry in assistMap names a surtax plan relation directly. In that
        // case existing VATJT_SURTAXA and VATJT_SURTAXSETT adjustment vouchers for this port and
        // date are deleted before recalculation; the ordinary lookup path deletes nothing.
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
            HashMap<String, VATPlanGene> planMap = getVatPlan(planRelaId,
                    iPlanService);
            HashMap<String, VATPlanGene> fjPlanMap = getFjPlan(iPortRelaPlanService,
                    iPlanService);

            // A dedicated FJTAX plan takes priority over the SURTAX type found in the port's VAT
            // plan; if neither exists vatPlan stays null.
            if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
                vatPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
            } else if (planMap != null && planMap.containsKey(VocabularyConsts.VATPLAN_SURTAX)) {
                vatPlan = planMap.get(VocabularyConsts.VATPLAN_SURTAX);
            }
        }
        // Runs on every path except the early return when no plan relation is found, where
        // surtaxMap stays null.
        surtaxMap = getSurtaxFeeMap();
    }

    /**
     * 获取附加税增值税计划
     */
    private HashMap<String, VATPlanGene> getFjPlan(IPortRelaPlanService iPortRelaPlanService, IVATPlanService iPlanService) {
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
        StringBuffer buffer = new StringBuffer();
        buffer.append(VocabularyConsts.VATPLAN_INPUT).append(VocabularyConsts.comma).append(VocabularyConsts.VATPLAN_SURTAX);
        return iPlanService.queryPlanGeneByRelaIdAndTypes(planRelaId, buffer.toString(), accDate);
    }

    /**
     * Reads the surtax calculation mode from summary parameter AO_JTSF_010. Only an explicit
     * FJS_SF_MX value selects detail mode; a missing key, any other value or any exception while
     * reading falls back to FJS_SF_HZ.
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
        if (detailTaxMap != null && !detailTaxMap.isEmpty() && !StringUtil.IsNullOrEmptyT(feeCode)
                && detailTaxMap.containsKey(feeCode)) {
            return detailTaxMap.get(feeCode).doubleValue();
        }
        return 0d;
    }

    /**
     * Base amount is transfer plus interest output tax on YFK_SF_ZQ_XXS, each passed through
     * allowNegative with the same value as both arguments. If a lookup throws, an error row is
     * logged and the amounts not yet read stay 0, so the sum continues with partial data.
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
     * For each side, passes the cumulative amount from the start date, the prior amount from
     * getCurrentMoneyDR and today's amount to allowNegativeDR. No try/catch here, so a lookup
     * failure propagates to the caller.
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
     * Same as confirmBaseMoneyDR but the interest side reads all three amounts from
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
     * Uses balances from getVatBalance rather than period amounts; firstDate is not used.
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
     * Builds per-fee surtax for the day as the sum of the transfer part (ZZS_XX_ZR) and the
     * interest part (ZZS_XX_LX), each on account YFK_SF_ZQ_XXS. Totals choose between today's and
     * prior amounts; the per-fee maps supply the figures.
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
        // Only when allowNegative equals JIA (case-insensitive) and the cumulative transfer output
        // tax since zrFirstDate is negative does the branch below apply; otherwise today's per-fee
        // amounts are used as they are.
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transMoney < 0) {
            // With a negative cumulative total and a positive prior total, the surtax is computed
            // from the prior per-fee amounts and negated, e.g. a prior fee tax of 12.5 becomes
            // -12.5. If the prior total is not positive, transTaxMap stays empty and this side
            // adds nothing.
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

        // Same rule as the transfer side, applied to interest output tax counted from lxFirstDate.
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

        // Every fee in feeList gets an entry, 0 when neither side produced that fee, so callers
        // always find each requested fee code; fees present only in the side maps and absent from
        // feeList are dropped.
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

}
