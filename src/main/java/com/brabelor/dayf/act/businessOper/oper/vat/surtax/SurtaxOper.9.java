package com.brabelor.dayf.act.businessOper.oper.vat.surtax;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.YssD;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurtaxOper extends AbEntityOper {

    /**
     * 按费用代码计算转让与利息部分的附加税，金额为负时冲回前一日已计的税额
     */
    private HashMap<String, Double> ytDetailTaxDR(Date zrFirstDate, Date lxFirstDate, List<String> feeList,
                                                  String allowNegative, boolean isGetPortMoney) {
        // The result always holds one entry per feeList code, so callers can read any code without
        // a containsKey check.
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
                // The reversal is computed from the previous day's detail map, so the amounts
                // cancelled are the ones charged before, not today's figures.
                transTaxMap = calcSurtaxDetail(feeList, transMoneyMapBefore, isGetPortMoney);
                for (String key : transTaxMap.keySet()) {
                    // Each fee code's tax is negated in place. Only values are replaced, so
                    // changing the map while iterating its key set is allowed.
                    double negTaxMoney = YssD.mul(-1d, transTaxMap.get(key));
                    transTaxMap.put(key, negTaxMoney);
                }
            }
        } else {
            // Reached when allowNegative is not JIA, or when the transfer amount is zero or
            // positive. Tax is then taken from the detail up to accDate, not from zrFirstDate.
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
            // Like the transfer side, the non-reversal case uses the detail up to accDate.
            incomeTaxMap = calcSurtaxDetail(feeList, incomeMoneyMapToday, isGetPortMoney);
        }

        // Every code in feeList gets an entry, 0 when neither side produced one. For example,
        // transfer 1.2 plus interest -0.5 gives 0.7. Duplicate codes in feeList simply overwrite
        // the same key.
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
     * Sums the surtax per fee code from the transfer and interest detail maps. When allowNegative
     * is JIA, a side counts only if its total is positive. When it is ZHEN, a side always counts.
     * Any other value yields 0 for every code.
     */
    private HashMap<String, Double> confirmDetailTax(Date zrFirstDate, Date lxFirstDate, List<String> feeList,
                                                     String allowNegative, boolean isGetPortMoney) {
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, zrFirstDate);
        HashMap<String, ArithResult> incomeMoneyMap = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_LX, lxFirstDate);
        double transBalMoney = sumArithResultMap(transMoneyMap, isGetPortMoney);
        double incomeBalMoney = sumArithResultMap(incomeMoneyMap, isGetPortMoney);
        HashMap<String, Double> transTaxMap = null;
        HashMap<String, Double> incomeTaxMap = null;
        // A null map marks a side that was skipped. The loop below checks for null before reading
        // it.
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
     * Same gating as confirmDetailTax, but the positive-total test uses getVatBalance instead of
     * summing the detail map. The tax itself is still computed from the detail maps taken as of
     * the first dates.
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
        // The balance decides whether the side is taxed, and the detail map decides how much. A
        // positive balance with a negative detail sum still produces tax from that detail.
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
     * Transfer-side surtax per fee code as of firstDate, with no allowNegative check, so negative
     * amounts pass through unchanged. Codes missing from the result are set to 0.
     */
    private HashMap<String, Double> ytMoneyMap(Date firstDate, List<String> feeList, boolean isGetPortMoney) {
        HashMap<String, Double> ytMoneyMap = new HashMap<>();
        HashMap<String, Double> transTaxMap = new HashMap<>();
        HashMap<String, ArithResult> transMoneyMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1",
                FeeConsts.ZZS_XX_ZR, firstDate);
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
        HashMap<String, Double> confirmDetailMap = new HashMap<>();
        HashMap<String, ArithResult> transBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        HashMap<String, ArithResult> incomeBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());
        HashMap<String, Double> transMap = null;
        // With JIA, a side is skipped unless its balance sum is positive. Its code entries then
        // stay at 0 and are not negated.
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
     * Base amount is the GZ and LX amounts on the YFK_SF_ZQ_WSX_XXS item, each passed through
     * allowNegative, then added. The same value is given for both of allowNegative's amount
     * arguments.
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
     * Like predictBaseMoney, but each side also supplies its previous-day and accDate amounts to
     * allowNegativeDR. This lets that method decide per side from the earlier and current values.
     */
    private double predictBaseMoneyDR(Date zrFirstDate, Date lxFirstDate, String allowNegative,
                                      boolean isGetPortMoney) {
        double baseMoney = 0d;
        double transPredictMoney = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, zrFirstDate, isGetPortMoney);
        double transPredictMoneyBefore = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1",
                FeeConsts.ZZS_XX_GZ, zrFirstDate, isGetPortMoney);
        // The accDate amount is read separately from the first-date amount. All three reads differ
        // only in date and in getCurrentMoney versus getCurrentMoneyDR.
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

}
