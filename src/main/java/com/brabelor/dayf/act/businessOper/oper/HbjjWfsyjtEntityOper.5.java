package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HbjjWfsyjtEntityOper extends AbEntityOper {
    private String flSyGrItem = AccountItems.ZQTZ_CB.name(); // 收益归入项目
    private HashMap<String, Double> arithResultMap = null; //存储计算结果（如节假日收益）
    private boolean exitProc = false;

    /**
     * 获取之前节假日按天分摊的收益合计
     *
     * @param hbjjPojo
     * @param minus2Wd  【accDate-2】日期（上一交易日）
     * @param minus3Wd  【accDate-3】日期（上上个交易日）
     * @param minus2Wd1Nd 【accDate-2】日期 + 1天
     * @param minus3WdAdd1Nd 【accDate-3】日期 + 1天
     * @throws Exception
     */
    private double BeforeTDayHolPartMultiple(HbjjWfsyEntity hbjjPojo, Date minus2Wd,
                                             Date minus3Wd, Date minus2Wd1Nd,
                                             Date minus3WdAdd1Nd) throws Exception {
        ArrayList<String[]> EachIncome = new ArrayList<String[]>();
        ArithResult cbItemMinus3WdAdd1Nd = null; //【accDate-3】 + 1天 的成本行项目
        double cbjeMinus3WdAdd1Nd = 0;
        ArithResult ysglItemMinus3WdAdd1Nd = null; // 【accDate-3】 + 1天 的预收款-管理费行项目
        double ysglMinus3WdAdd1Nd = 0;

        SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
        double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
        //查询【accDate-3】 + 1天 的成本行项目
        String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
        // Only when AO_JJ_HB_003 is HBJJ_JT_BEFORE is cost read on the day after minus3Wd;
        // otherwise it is read on accDate.
        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
            cbItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus3WdAdd1Nd);
        } else {
            cbItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
        }
        if (cbItemMinus3WdAdd1Nd != null) {
            // With a nonzero issue face value, cost is taken as the held amount times face value
            // rather than the booked original money.
            cbjeMinus3WdAdd1Nd = 0.0 != fvIssue ?
                    cbItemMinus3WdAdd1Nd.getAmount().doubleValue() * fvIssue
                    : cbItemMinus3WdAdd1Nd.getOrigMoney();
        } else {
            cbjeMinus3WdAdd1Nd = 0.0;
        }
        //查询【accDate-3】 + 1天 的预收款-管理费行项目
        ysglItemMinus3WdAdd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus3WdAdd1Nd);
        ysglMinus3WdAdd1Nd = ysglItemMinus3WdAdd1Nd != null ? ysglItemMinus3WdAdd1Nd.getOrigMoney() : 0.0;
        double wfsyMinus2Wd1Nd = SecMpHandler.getInstance()
                .getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(), minus3Wd, minus2Wd1Nd,
                        VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
        // Spread days are the days strictly between the two trading dates; e.g. minus3Wd on the
        // 1st and minus2Wd on the 5th gives dateDiff 4, so M = 3. If M is 0 or less, the loop is
        // skipped and the result is 0.
        int M = (YssFun.dateDiff(minus3Wd, minus2Wd) - 1);//分摊天数
        double Y = cbjeMinus3WdAdd1Nd + ysglMinus3WdAdd1Nd;
        double sum = 0;
        for (int i = 1; i <= M; i++) {
            double wfsy = 0;
            // On the last day of a multi-day spread, the rate is the total ten-thousand-unit yield
            // minus the rounded daily rate times (M - 1), so the daily rates add back to the
            // total; e.g. total 1.00000 over M = 3 gives 0.33333, 0.33333 and 0.33334.
            if (i == M && M != 1) {//最后一天做倒减法处理，使各天分摊之和等于总收益
                // Each day's income is computed on the base Y plus the income already spread on
                // earlier days, so income compounds day by day; each day's amount is rounded to 2
                // decimals.
                wfsy = YssD.round((Y + sum) * (wfsyMinus2Wd1Nd - YssD.round(wfsyMinus2Wd1Nd / M, 5) * (M - 1)) / 10000, 2);
            } else {//其余天数按平均万份收益分摊
                // The daily rate is the total divided by M, rounded to 5 decimals, and is applied
                // per 10,000 of principal.
                wfsy = YssD.round((Y + sum) * YssFun.roundIt(YssD.div(wfsyMinus2Wd1Nd, M), 5) / 10000, 2);
            }
            // Each entry pairs the date minus2Wd plus i days with that day's income, as a [date,
            // amount] pair.
            String[] info = {YssFun.formatDate(YssFun.addDay(minus2Wd, i)), String.valueOf(wfsy)};
            EachIncome.add(info);
            sum += wfsy;
        }
        return sum;
    }

    private void TDayHolLastDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
        if (null != hbjjPojo) {
            WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

            String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");
            if (wfsyPlan != null) {
                String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                // A yield plan for the security overrides the AO_JJ_HB_005 accrual method:
                // TR_CI_HD forces ZHEN and TR_SI_HD forces JIA.
                if ("TR_CI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.ZHEN;
                } else if ("TR_SI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.JIA;
                }
            }
            String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
            double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());

            if (holCode != null) {
                Date add1Nd = YssFun.addDay(accDate, 1);
                boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holCode);

                String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//为"1"时自动生成业务数据
                String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
                // Holiday accrual is off only when the parameter is "0", the dividend mode is
                // CF_DAY and the issue price is zero; any other value keeps it on.
                boolean isJtHol = null == isJTHolWfsy || !"0".equals(isJTHolWfsy)
                        || !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0.0 != sec.getN_PRICE_ISSUE().doubleValue();
                //非工作日且不满足节假日计提条件时，只做红利调整
                if (!isWorkDay && (isWorkDay || !HolidaysAide.isWorkDay(add1Nd, holCode) || !isJtHol)) {
                    if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
                            && !" ".equals(sec.getC_DV_ISSUE())
                            && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                        insertHltz(sec, hbjjPojo);
                    }
                } else {
                    ArithResult cbItemResult = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                    double cbje = 0;
                    double hlsr = 0;
                    if (null != cbItemResult) {
                        cbje = 0.0 != fvIssue ? cbItemResult.getAmount().doubleValue() * fvIssue : cbItemResult.getOrigMoney();
                    }//if end
                    double wfsy = SecMpHandler.getInstance()
                            .getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,
                                    VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                    String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
                    if ("TR_SI".equals(hbjjPojo.getAccrualMode())
                            || (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                        hlsr = cbje * wfsy / 10000;
                        // With exitProc set, the computed income is only recorded under
                        // HOLIDAY_INCOME and the method returns before any voucher or business
                        // data is written.
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        // Vouchers are built only when automatic business generation is unset or
                        // "0"; with "1", dividend records are inserted below instead.
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }//if end
                    else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                        ArithResult ysglItemResult = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
                        double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
                        // On the last holiday before a working day, income is compounded over N
                        // days, from the day after the previous working day to the day before the
                        // next one; e.g. previous working day the 1st and next the 5th gives N =
                        // 3.
                        if (!isWorkDay && HolidaysAide.isWorkDay(add1Nd, holCode)) {
                            Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                            Date add1WdMinus1Nd = YssFun.addDay(HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK"), -1);
                            int N = YssFun.dateDiff((YssFun.addDay(minus1Wd, 1)), add1WdMinus1Nd) + 1;
                            for (int i = 0; i < N; i++) {
                                // The running income hlsr is added to the base on each pass, so
                                // later days earn on earlier days' income; each day uses the total
                                // rate divided by N, rounded to 5 decimals.
                                hlsr += YssD.round(((hlsr + cbje + ysgl) * YssD.round(wfsy / N, 5) / 10000), 2);
                            }//for end
                        }//if end
                        else {
                            hlsr = (cbje + ysgl) * wfsy / 10000;
                        }
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    } else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
                        ArithResult ysglItemResult = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
                        double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
                        hlsr = (cbje + ysgl) * wfsy / 10000;
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }
                    // Business data is generated only for nonzero income, so no dividend record is
                    // written for a zero amount.
                    if ("1".equals(isAutoBusi) && hlsr != 0) {
                        // The income item names are compared by reference, which matches only when
                        // flSyGrItem holds the same enum-name instance.
                        if (flSyGrItem != AccountItems.YSK_GL.name()
                                && (flSyGrItem != AccountItems.ZQTZ_CB.name()
                                || !" ".equals(sec.getC_DV_ISSUE()))) {
                            if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
                                    && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, accDate);
                                insertHltz(sec, hbjjPojo);
                            } else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHQZT, accDate);
                            }
                        } else {
                            insertFhqztOrFhpx(hbjjPojo, hlsr, sec, TradeMarksConsts.DJPX_FHPX, accDate);
                        }
                    }
                }
            }//if end
        }//if end
    }//TDayHolLastDay end
}
