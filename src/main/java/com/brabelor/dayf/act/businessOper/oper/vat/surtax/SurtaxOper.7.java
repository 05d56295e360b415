package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.InputTaxProcessDao;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税附加税计算处理器
 */
public class SurtaxOper extends AbEntityOper {

    /**
     * 附加税套账规则对象
     */
    private VATPlanGene vatPlan = null;

    /**
     * 费用代码与税率的对应关系
     */
    private HashMap<String, Double> taxRateMap = null;

    /**
     * Shared port cache, used to look up the DC code of the current port.
     */
    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);

    /**
     * 计提方式与费用科目代码组合
     */
    HashMap<String, List<String>> surtaxMap = null;

    /**
     * 按费用代码分组统计截至上一日的余额
     *
     * @param feeList
     * @param daiCode
     * @return
     */
    private HashMap<String, ArithResult> getSurtaxBalance(List<String> feeList, String daiCode) {
        // Stays empty if the query fails.
        HashMap<String, ArithResult> balanceMap = new HashMap<String, ArithResult>();
        StringBuffer andClause = null;
        try {
            andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            // The fee list is inlined as an IN list, so an empty list yields no matching balances.
            andClause.append(" AND A.C_FEE_CODE IN (").append(VATUtils.splitListByCommaForSql(feeList)).append(") ");
            // The DC code filter is added only when the port is found in the cache. Otherwise
            // balances are not restricted by DC code.
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("' ");
            }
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
        // Zero is the result when no branch finds an amount.
        BigDecimal surTaxMoney = BigDecimal.ZERO;
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            // The payable-tax method applies only when the summary parameter is present and equals
            // JIA, ignoring case. Any other value, or a missing key, falls through to the same-day
            // ZZS amount.
            if (actParams.actSummaryParams.containsKey("AO_JTSF_YFSF")
                && VocabularyConsts.JIA.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_YFSF"))) {
                Date firstDate = getFirstDate();
                // 应付税费记法下，从首次出现正余额的日期开始取数
                Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
                Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

                double transMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_ZR, zrYsxFirstDate, isGetPortMoney);
                double incomeMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, isGetPortMoney);
                // Each side is clamped at zero before adding, so a negative amount on one fee
                // never reduces the other. For example, trans -5 and income 20 give 20.
                surTaxMoney = new BigDecimal(YssD.add((0 > transMoney ? 0 : transMoney), (0 > incomeMoney ? 0 : incomeMoney)));
            } else {
                HashMap<String, String> condsMap = new HashMap<String, String>();
                condsMap.put("N_WAY", "-1");
                condsMap.put("C_DAI_CODE", AccountItems.YFK_SF.name());
                condsMap.put("C_FEE_CODE", FeeConsts.ZZS);
                // The DC code condition is added only when the port is cached.
                Port portPojo = portCache.getCacheByKey(port);
                if (null != portPojo) {
                    condsMap.put("C_DC_CODE", portPojo.getC_DC_CODE());
                }
                GroupCondition groupCond = new GroupCondition();
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
                // Start and end are both accDate, so only the current day's -1 direction entries
                // on the ZZS fee count here. The other branch sums from the first positive-balance
                // date instead.
                HashMap<String, ArithResult> resultMap = taxDao.getActArithResultByParamMap(port, accDate, accDate, condsMap, groupCond);
                if (resultMap != null && !resultMap.isEmpty()) {
                    // Only one value survives this loop: each key overwrites surTaxMoney, so with
                    // several groups the last key iterated wins.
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
        // taxRateMap is rebuilt only when the plan has details. Otherwise null is returned and any
        // earlier rate map is left as it was.
        if (this.vatPlan != null && this.vatPlan.getDetaList() != null && !this.vatPlan.getDetaList().isEmpty()) {
            HashMap<String, List<String>> surtaxMap = new HashMap<String, List<String>>();
            taxRateMap = new HashMap<String, Double>();
            List<String> feeList = null;
            for (VATPlanDeta planDetail : this.vatPlan.getDetaList()) {
                // A missing accrual method or fee code only logs a warning. The detail is still
                // grouped, possibly under a null key or with a null fee code.
                if (StringUtil.IsNullOrEmptyT(planDetail.getJtmode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "计提方式", "DKFWDETAIDATA_WARN", detailLog);
                }
                if (StringUtil.IsNullOrEmptyT(planDetail.getTaxFeeCode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "应税费用", "DKFWDETAIDATA_WARN", detailLog);
                }
                // Details sharing an accrual method share one fee list, so a fee code listed twice
                // under that method appears twice.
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
        HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
        // An empty account code returns an empty map without querying.
        if (StringUtil.IsNullOrEmptyT(daiCode)) {
            return resultMap;
        }
        InputTaxProcessDao taxDao = new InputTaxProcessDao(getDbConn());
        try {
            HashMap<String, String> condsMap = new HashMap<String, String>();
            // A null way adds no direction filter, so both directions are included.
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
                // A non-empty feeCodes list replaces any single feeCode condition set above and
                // adds grouping by fee code.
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
        double currentMoney = 0;
        // An empty account code returns 0 without querying.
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
                // A non-empty feeCodes list replaces any single feeCode condition set above and
                // adds grouping by fee code.
                condsMap.put("C_FEE_CODE", VATUtils.listToString(feeCodes));
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
            }
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, accDate, condsMap, groupCond);

            // Only the DEFAULT entry is read. Any other keys in the result are ignored, and the
            // method returns 0 when the entry is absent.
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
                // A non-empty feeCodes list replaces any single feeCode condition set above and
                // adds grouping by fee code.
                condsMap.put("C_FEE_CODE", VATUtils.listToString(feeCodes));
                groupCond.addField(FieldNameConstants.C_FEE_CODE);
            }
            // The range ends the day before accDate, giving the amount accumulated before today.
            // getCurrentMoney uses the same filters but ends on accDate.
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
            // The range ends the day before accDate. Results are always grouped by fee code and
            // security code, and feeCodes does not affect this query.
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

            // Results are always grouped by fee code and security code, and the range ends on
            // accDate. feeCodes is not used here.
            groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_FEE_CODE);
            groupCond.addField(FieldNameConstants.C_SEC_CODE);
            resultMap = taxDao.getActArithResultByParamMap(port, firstDate, accDate, condsMap, groupCond);
        } catch (Exception e) {
            logger.log("附加税金额计算错误");
        }
        return resultMap;
    }
    private double getVatBalance(String feeCode, String daiCode,boolean isGetPortMoney) {
        StringBuffer andClause = null;
        double balMoney = 0;
        try {
            andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(daiCode).append("' ");
            // Filters to a single fee code on the given account, optionally narrowed by DC code.
            andClause.append(" AND A.C_FEE_CODE = '").append(feeCode).append("'");
            Port portPojo = portCache.getCacheByKey(port);
            if (null != portPojo) {
                andClause.append(" AND A.C_DC_CODE = '").append(portPojo.getC_DC_CODE()).append("'");
            }
            // Unlike getSurtaxBalance, this balance includes accDate itself. It has no grouping,
            // so only the DEFAULT entry is read.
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
            // Grouped by security code, so the map holds one balance per security up to and
            // including accDate.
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
        double money = 0;
        // 允许负数时直接取当日金额；否则基数为负时冲回前一日的正数基数
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            money = todayMoney;
        } else {
            // With negatives disallowed and a negative base, the previous day's base is reversed
            // unless it was already negative. For example, base -10 with previous 30 gives -30,
            // and previous -5 gives 0. A non-negative base passes todayMoney through unchanged.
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
        double money = 0;
        // 允许负数时直接取基数；否则余额为负时取0
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            money = baseMoney;
        } else {
            // With negatives disallowed, the sign of the balance decides, not the sign of the
            // base. For example, base 50 with balance -1 gives 0, and base -8 with balance 3 gives
            // -8.
            money = 0 > balMoney ? 0 : baseMoney;
        }
        return money;
    }

}
