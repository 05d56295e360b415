package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;
import java.util.Date;
import java.util.HashMap;

/**
 * @desc AD金融投资产品市值数据制作
 */
public class AdmValueMP extends BaseAct {


    /**
     * 估值方法匹配 根据优先级规则进行匹配
     */
    private ValPlan valueMethodMatching(ValPlan matchedValueMethods, HashMap<String, ValPlan> valueMethods, String
            sKey) {
        ValPlan valReturn = valueMethods.get(sKey);

        if (valReturn != null) {

            // 计算两个匹配优先级实际值的高低
            if (matchedValueMethods != null && (valReturn.getC_PRIORITY_LEVEL().compareTo(
                    matchedValueMethods.getC_PRIORITY_LEVEL()) >= 0)) {
                // Keeps the earlier match when this plan's priority level compares equal or
                // higher, so the lower level value wins and ties go to the plan matched first.
                valReturn = matchedValueMethods;
            }
        } else {
            if (matchedValueMethods != null) {
                // With no plan under this key, the earlier match is returned, which may itself be
                // null.
                valReturn = matchedValueMethods;
            }
        }

        return valReturn;
    }

    private boolean matchSecMethods(MarketPricePojo mpPojo, ValPlan valPlan, Date accDate,
            String port) throws Exception {
        boolean match = false;
        HashMap<String, ValPlan> valPlanMap = new HashMap<String, ValPlan>();
        try {
            // Parts are joined with "-". An empty DV type becomes a single space, and an empty
            // investment or JZFS code becomes Blank.
            String key = "".concat(valPlan.getC_MKT_CODE()).concat("-").concat(valPlan.getC_SEC_VAR_CODE()).concat("-")
                    .concat(valPlan.getC_DV_INVEST_CLS()).concat("-").concat(valPlan.getC_DV_ISSUE_MODE()).concat("-")
                    .concat(StringUtil.IsNullOrEmpty(valPlan.getC_DV_TYPE()) ? " " : valPlan.getC_DV_TYPE()).concat("-")
                    .concat(valPlan.getC_SEC_CODE()).concat("-")
                    .concat(valPlan.getC_SEC_SOLDBACK()).concat("-").concat(StringUtil.IsNullOrEmptyT(mpPojo.getSecInvestment())
                    ? VocabularyConsts.Blank
                    : mpPojo.getSecInvestment()).concat("-").concat(StringUtil.IsNullOrEmpty(valPlan.getC_JZFS_CODE
                    ()) ? VocabularyConsts.Blank : valPlan.getC_JZFS_CODE());
            valPlanMap.put(key, valPlan);
            valPlan = getMatchedValPlan(mpPojo, valPlanMap);
            // 估值计划
            if (valPlan != null) {
                mpPojo.setMpType(valPlan.getC_DV_VAL_PRICE());
                mpPojo.setPriceDigit(valPlan.getN_PRICE_DIGIT());
                mpPojo.setPriceDigitCustom(valPlan.getN_PRICE_DIGIT());
                if (mpPojo.getSecVariety().equals("YQ_WH")) {
                    // YQ_WH shifts accDate by N_VAL_ACCT working days on its market. Other
                    // varieties go through computeMpDate, which also applies the holiday rule.
                    mpPojo.setMpDate(HolidaysAide.getTargetDateOnMkt(accDate, mpPojo.getMarket(), valPlan
                            .getN_VAL_ACCT(), "DATETYPE_WORK"));
                } else {
                    mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), valPlan.getC_HOLIDAY_SOLVE(), accDate,
                            valPlan.getN_VAL_ACCT(), mpPojo, port));
                }
                mpPojo.setMpSrc(valPlan.getC_DV_PLAT());
                match = true;
            }
        } catch (Exception e) {
            // Any failure, including a null part passed to concat, is logged and reported as no
            // match instead of being thrown.
            logger.log(e.getMessage(), e);
        }
        return match;
    }

}
