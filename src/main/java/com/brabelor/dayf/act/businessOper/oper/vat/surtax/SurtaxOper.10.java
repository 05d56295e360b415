package com.brabelor.dayf.act.businessOper.oper.vat.surtax;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurtaxOper extends AbEntityOper {

    HashMap<String, List<String>> surtaxMap = null;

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
        // This estimate works from the change since the previous day: the current and previous-day
        // VAT both decide whether to post today's surtax or reverse yesterday's.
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
                    // Negating each previous-day amount turns it into a reversal, for example
                    // 12.34 becomes -12.34.
                    double negTaxMoney = YssD.mul(-1.0, transTaxMap.get(key));
                    transTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            transTaxMap = calcSurtaxDetail(feeList, transMoneyPredictMapToday, isGetPortMoney);
        }
        // This follows the same rule as the transfer side, applied to interest-income VAT. Today's
        // map is used whenever allowNegative is not JIA or today's amount is not negative.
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
        // Every fee in feeList gets an entry, with 0.0 when neither map has it, so callers can
        // read any listed fee without a null check. A duplicate fee code in feeList just rewrites
        // the same key. For example, transfer 3.00 plus income 1.50 gives 4.50.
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
        // && binds tighter than ||, so ZHEN always computes the surtax. JIA computes it only when
        // the summed balance is strictly positive, so a zero or negative balance leaves the map
        // empty. Any other value also leaves it empty, and every fee then sums to 0.0.
        if (VocabularyConsts.JIA.equalsIgnoreCase(allowNegative) && transPredictBalMoney > 0 ||
                VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            transPredictMap = calcSurtaxDetail(feeList, transPredictMoneyMap, isGetPortMoney);
        }
        HashMap<String, Double> incomePredictMap = new HashMap<>();
        // This is the same gate as the transfer side, applied to interest-income VAT.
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
        HashMap<String, Double> predictDetailMap = new HashMap<>();
        //1、获取转让及利息收入增值税余额
        HashMap<String, ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        HashMap<String, ArithResult> incomePredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        // 2、分别计算附加税各明细金额
        HashMap<String, Double> transPredictMap = new HashMap<>();
        // This uses the same JIA/ZHEN gate as predictDetailTax, but tests the VAT balance total
        // rather than the accrual since a start date.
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
        try {
            // With no fee mapping there is nothing to settle, so the voucher number comes back
            // unchanged.
            if (surtaxMap == null || surtaxMap.isEmpty()) return maxVoucherNum;
            StringBuffer andClause = new StringBuffer();
            andClause.append(" AND A.C_DAI_CODE = '").append(AccountItems.YFK_SF.name()).append("'");
            // The fee codes from every list in surtaxMap are gathered into one IN clause, so a
            // single balance query covers them all, grouped by fee code.
            andClause.append(" AND A.C_FEE_CODE IN (");
            for (Map.Entry<String, List<String>> kvPair : surtaxMap.entrySet()) {
                for (String feeCode : kvPair.getValue()) {
                    andClause.append("'").append(feeCode).append("',");
                }
            }
            // This drops the trailing comma left by the loop before the clause is closed.
            StringUtil.delLastSplitMark(andClause, ",");
            andClause.append(") ");

            GroupCondition groupCond = new GroupCondition();
            groupCond.addField(FieldNameConstants.C_FEE_CODE);
            HashMap<String, ArithResult> balanceMap = AdmStockStats.statisticBalance(getDbConn(), port, null,
                    accDate, andClause.toString(), groupCond, null);
            HashMap<String, String> actItemMap = new HashMap<>();
            AccountingEntity accEntity = null;
            for (Map.Entry<String, ArithResult> kvPair : balanceMap.entrySet()) {
                // Null or zero balances produce no voucher and are skipped.
                if (kvPair.getValue() == null || kvPair.getValue().getPortMoney() == 0) {continue;}
                List<RecordPojo> records = new ArrayList<>();
                // Rounding to 2 places makes the posted amount match currency precision, for
                // example 10.005 becomes 10.01.
                double portMoney = YssD.round(kvPair.getValue().getPortMoney(), 2);
                // A negative rounded balance ends the whole run at once. Vouchers already inserted
                // for earlier fees stay, and the remaining fees are not settled.
                if (portMoney < 0) {
                    return maxVoucherNum;
                }
                String desc = VATUtils.buildFeeRecordDesc(kvPair.getKey(), "附加税结转", accDate);
                // actItemMap is reused, so the fee code is overwritten before each entity is
                // built. The two records must be created in this order.
                actItemMap.put(FieldNameConstants.C_FEE_CODE, kvPair.getKey());
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate,
                        businessElement.getAccountType().name());
                // The first record posts the balance against the original fee code with direction
                // N_WAY_J.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, portMoney,
                        portMoney, VocabularyConsts.N_WAY_J, desc));

                // The second record posts the same amount against the converted fee code with
                // direction N_WAY_D, so both legs of the voucher carry equal money. valueOf throws
                // for a fee code with no FeeCodeConvert constant, and that failure is caught
                // below.
                String desc2 = VATUtils.buildFeeRecordDesc(FeeCodeConvert.valueOf(kvPair.getKey()).toString(), "附加税结转", accDate);
                actItemMap.put(FieldNameConstants.C_FEE_CODE, FeeCodeConvert.valueOf(kvPair.getKey()).toString());
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, portMoney,
                        portMoney, VocabularyConsts.N_WAY_D, desc2));

                // The number is incremented before the insert, so each voucher gets a fresh number
                // and the returned value is the last one used.
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the caller receives whatever voucher number
            // was reached. Vouchers inserted before the failure remain.
            logger.log("生成附加税结转凭证失败！" + e.getMessage());
            return maxVoucherNum;
        }
        return maxVoucherNum;
    }

}
