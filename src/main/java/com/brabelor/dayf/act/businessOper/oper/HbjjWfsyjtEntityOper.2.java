package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Accrues per-ten-thousand-unit income for holdings on the working day after a holiday run; the
 * holiday portion and the working-day portion are computed separately and posted on different
 * dates.
 */
public class HbjjWfsyjtEntityOper extends AbEntityOper {
    private String flSyGrItem = AccountItems.ZQTZ_CB.name();
    
    /**
     * 存放节假日收益：键为 "HOLIDAY_INCOME" 或 组合代码\t证券代码
     */
    private HashMap<String, Double> arithResultMap = null;
    
    /**
     * 为真时只计算节假日收益后退出
     */
    private boolean exitProc = false;
    
    /**
     * 为真时只计算收益合计后退出
     */
    private boolean exitProTwo = false;

    /**
     * Does nothing when hbjjPojo is null, when no SecBase exists for its code (a warning is logged
     * if a detail record exists), or when no previous working day can be found. On a non-working
     * accDate only the hltz insert at the end can run.
     */
    private void BeforeTDayHolSepreate(HbjjWfsyEntity hbjjPojo, HashMap<String, Double> hltz, boolean flag, String jjrjtbs,
                                       HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
        if (hbjjPojo != null) {
            // Income is quoted per 10000 units, so every amount below is cost times the rate
            // divided by f. Example: cost 2,000,000 at a rate of 0.65 gives 2,000,000 * 0.65 /
            // 10000 = 130.
            double f = 10000;
            WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
            // The plan's holiday mode overrides the global parameter: TR_CI_HD forces ZHEN and
            // TR_SI_HD forces JIA. Any other mode keeps the parameter value, which may be null;
            // the TR_UI_JJR branches then call equalsIgnoreCase on it.
            String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");// ZHEN / JIA
            if (null != wfsyPlan) {
                String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                if ("TR_CI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.ZHEN;
                } else if ("TR_SI_HD".equals(planModeHd)) {
                    jtfs = VocabularyConsts.JIA;
                }
            }
            String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());//市场代码
            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
            // 赎回在途确认余额抵减
            String shzhdzglye = actParams.actSummaryParams.get("AO_JJ_HB_SHZHDZGlYE");
            // When the parameter is unset it defaults to JIA, so the redemption in-transit offset
            // conditions stay off.
            if (StringUtil.IsNullOrEmpty(shzhdzglye)) {
                shzhdzglye = VocabularyConsts.JIA;
            }
            if (null == sec) {
                if ((detailLog.getRecord() != null)) {
                    InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                    placeHolder.setSecCode(hbjjPojo.getSecCode());
                    LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                    logInfoBuilder.buildCommonInfo(CommInfoType.JTWFSY_ERROR, placeHolder);
                    detailLog.createWarnInfoTableLog(logInfoBuilder, new ArrayList<>());
                }
                return;
            }
            // fvIssue is the face value per unit. When it is nonzero, cost is recomputed as
            // quantity times fvIssue; when it is 0, the booked original money is used instead.
            double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
            double hltzfe=0;
            // Holds the value of hltz units (hltz units times face value). Only the TR_SI branch
            // adds it to the working-day cost, and it is also passed to BeforeTDayWorkDay.
            if(null!=hltz && hltz.containsKey(hbjjPojo.getSecCode())){
                hltzfe=hltz.get(hbjjPojo.getSecCode())*fvIssue;
        	}
            String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");
            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
            // The holiday split only applies when accDate is a working day of the security's
            // market. A null holCode skips straight to the else-if at the end.
            if (holCode != null && HolidaysAide.isWorkDay(accDate, holCode)) {
                double wfsyHd = 0;
                double wfsyWd = 0;
                // 前一个工作日
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                if (null == minus1Wd) {
                    return;
                }
                //工作日的前一个自然日
                Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1, "DATETYPE_NATURE");
                // Holiday handling runs only when the natural day before the previous working day
                // is a non-working day. Otherwise the ordinary previous-working-day path is taken.
                if (!HolidaysAide.isWorkDay(minus1Wd1Nd, holCode)) {
                    // 前一个工作日之前是节假日
                    String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
                    if (null != wfsyPlan) {
                        String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
                        // A TR_UI_HD plan forces holiday accrual off through the parameter, but
                        // isJtHol below can still be true because of the other disjuncts.
                        if ("TR_UI_HD".equals(planModeHd)) {
                            isJTHolWfsy = VocabularyConsts.JIA;
                        }
                    }
                    // 是否计算节假日间的收益
                    boolean isJtHol = null == isJTHolWfsy || !("0".equals(isJTHolWfsy)) || !("CF_DAY".equals(sec.getC_DV_ISSUE())) || !(0D == sec.getN_PRICE_ISSUE().doubleValue());
                    String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
                    // Simple-interest mode, or the daily-carry switch on a CF_DAY security, takes
                    // the branch where holiday income is cost times the cumulative holiday rate.
                    if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                    	double hlsrHd=0;
                    	ArithResult cbItem =null;
                        double cbje=0;
                        double wfsy=0;
                    	if (isJtHol) {
                            ActStatistic actAPI = new ActStatistic();
                            actAPI.setDbConn(getDbConn());
                            String andClause = " and c_dva_item_code = 'RCJT_JJ' and  c_dt_code = 'YSK_GL'" +
                                    " and c_sec_code = '" + hbjjPojo.getSecCode() + "'";
                            // This is the RCJT_JJ accrual posted to YSK_GL on the day before the
                            // previous working day through that day. It is compared against
                            // redemption receivables to judge a full redemption.
                            double balance = actAPI.accrualFunc(port, YssFun.addDay(minus1Wd, -1),
                                                                           minus1Wd, "",
                                                                           "YSK_GL",
                                                                           "2",
                                                                           null,
                                                                           andClause);
                            Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                            // 成本
                            if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                                cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                            } else {
                                cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                            }
                            ArithResult ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
                            double ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;
                            // 节假日期间的万份收益
                            wfsy = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                            if (cbItem != null) {
                                cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
                            } else {
                                cbje = 0;
                            }
                            double cbsl = (cbItem != null && cbItem.getAmount() != null) ? Double.parseDouble(cbItem.getAmount().toString()) : 0;
                            // Redemption and conversion confirmations on the previous working day
                            // reduce the units that earned holiday income. Both lookups are
                            // dereferenced without null checks.
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = (shfe > 0 && shfe == cbsl) && ((ysgl != 0 && ysgl >= YssD.add(ysglMinus2Wd, balance)) || ((ysgl == 0) && (dzje != qrje - shf)) || ((ysgl == 0) && dzje == qrje - shf && VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = (shfe > 0 && shfe < cbsl) && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && ((zcysgl != 0 && zcysgl >= YssD.add(ysglMinus2Wd, balance)) || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)))) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));

                        	// 全部清仓则无收益，部分赎回/转换按剩余份额计算
                        	if (!(isAllSh || isAllZh)) {
                                if (isPartSh || isPartZh) {
                                	// Income on the remaining value is (cbje − (redeemed +
                                	// converted units) × fvIssue) × wfsy / f. Example: cbje
                                	// 1,000,000, 200,000 units redeemed at face value 1, and wfsy
                                	// 1.3 give 800,000 × 1.3 / 10000 = 104.
                                	double sy = YssD.mul(YssD.sub(cbje, YssD.mul(YssD.add(isPartSh ? shfe : 0, isPartZh?zhfe :0), fvIssue)), wfsy);
                                    hlsrHd = YssD.div(sy, f);
                                } else {//未赎回
                                	hlsrHd = cbje * wfsy / f;
                                }
                            }else{//全部赎回转换
                            	hlsrHd = 0;
                            }
                        	// In exitProc mode only the holiday income is reported, under
                        	// HOLIDAY_INCOME, and nothing is posted.
                        	if(exitProc){
                              	arithResultMap.put("HOLIDAY_INCOME", hlsrHd);
                              	return;
                            }
                        	if (!exitProTwo) {
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    // This uses reference comparison of Strings. flSyGrItem is
                                    // initialized from the same ZQTZ_CB.name() call, so as long as
                                    // that field is unchanged it matches the ZQTZ_CB tests, and
                                    // its YSK_GL test is always unequal.
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsrHd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsrHd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        buildAndSaveVoucher(hbjjPojo, hlsrHd, hlsrHd, minus1Wd1Nd);
                                    }
                                }
                        	}
                    	}
                    	// wfsyHd keeps the holiday income, which stays 0 when isJtHol is false,
                    	// for the exitProTwo total and the CF_DAY posting below.
                    	wfsyHd=hlsrHd;

                    	//------工作日正常的统计流程   
                        //成本
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        //万份收益
                        wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                               minus1Wd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        //成本金额
                        if (cbItem != null) {
                            cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
                        } else {
                            cbje = 0;
                        }
                        
                        // The working-day income adds the hltz value to cost and applies the rate
                        // of the previous working day.
                        double hlsr = YssD.div(YssD.mul( YssD.add(cbje,hltzfe), wfsy), f);
                        if(exitProTwo){
                        	// In exitProTwo mode the map stores the working-day income plus the
                        	// holiday income, each rounded to 2 decimals, keyed by port and
                        	// security, and nothing is posted.
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                        	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                        }
                        wfsyWd=hlsr;
                    } else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN))) {                      
                        Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                        Date minus2Wd1Nd = YssFun.addDay(minus2Wd, -1);
                        double hlsrMinus=0;//节假日间的收益合计
                        if (isJtHol) {
                            List<String[]> eachIncome = null;
                            // 前一个节假日的收益先统计出来，供本次节假日计算使用
                        	if(HolidaysAide.isHoliday(minus2Wd1Nd,holCode)){
                        		Date minus3Wd=HolidaysAide.getTargetDateOnHoliday(accDate,holCode ,-3,"DATETYPE_WORK");
                        		Date minus3WdAdd1Nd=YssFun.addDay(minus3Wd,1);
                        		double Y=BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus3Wd,minus2Wd1Nd,minus3WdAdd1Nd);
                        		eachIncome= BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus1Wd,minus1Wd1Nd,Y);
                        	}else{
                        		eachIncome= BeforeTDayHolPartMultiple(hbjjPojo,minus2Wd,minus1Wd,minus1Wd1Nd,0);
                        	}
                        	//统计节假日间的收益
                            for(String[] info:eachIncome){
                            	hlsrMinus+= YssFun.toNumber(info[1]);
                            }
                        	//T-2成本
                        	ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                            double cbje = 0;
                            if (cbItem != null && cbItem.getAmount() != null) {
                                cbje = (0D != fvIssue) ? Double.parseDouble(cbItem.getAmount().toString()) * fvIssue : cbItem.getOrigMoney();
                            } else {
                                cbje = 0;
                            }
                            
                        	double cbsl = (cbItem != null && cbItem.getAmount() != null) ? Double.parseDouble(cbItem.getAmount().toString()) : 0;
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = (shfe > 0 && shfe == cbsl) && ((ysgl != 0) || ((ysgl == 0) && (dzje != qrje - shf)) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = (shfe > 0 && shfe < cbsl) && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && (zcysgl != 0 || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)))) || (VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));
                        	// 全部清仓则无收益，部分赎回/转换按剩余份额比例计算
                        	if (!(isAllSh || isAllZh)) {
                                if (isPartSh || isPartZh) {
                                	double deltafe = YssD.sub(cbsl, YssD.add((isPartSh? shfe : 0), (isPartZh?zhfe :0)));
                                	// The holiday total is scaled by the share of units remaining.
                                	// Example: a total of 50 on 100,000 units with 40,000 redeemed
                                	// gives 50 / 100,000 × 60,000 = 30.
                                	hlsrMinus = YssD.mul(YssD.div(hlsrMinus, cbsl), deltafe);
                                } 
                            }else{//全部赎回转换
                            	hlsrMinus = 0;
                            }
                            // The holiday total is rounded half-up to 2 decimals through
                            // BigDecimal before it is reported, posted, or added to the
                            // compounding base.
                            BigDecimal b = new BigDecimal(hlsrMinus);
                            b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                            hlsrMinus = b.doubleValue();
                        	 if(exitProc){
                               	arithResultMap.put("HOLIDAY_INCOME", hlsrMinus);
                               	return;
                            }
                            if (!exitProTwo) {
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() &&
                                            !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsrMinus, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsrMinus, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        buildAndSaveVoucher(hbjjPojo, hlsrMinus, hlsrMinus, minus1Wd1Nd);
                                    }
                                }
                            }
                        }
                        wfsyHd=hlsrMinus;
                        ArithResult cbItemMinus1Wd = null;
                        double cbjeMinus1Wd = 0;
                        ArithResult ysglItemMinus1Wd = null;
                        double ysglMinus1Wd = 0;
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        if (cbItemMinus1Wd != null) {
                            cbjeMinus1Wd = (0D != fvIssue) ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
                        } else {
                            cbjeMinus1Wd = 0;
                        }
                        ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                        ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
                        double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus1Wd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        // Compounding: the working-day income applies the rate to cost plus the
                        // YSK_GL balance plus the holiday income. Example: (1,000,000 + 500 + 30)
                        // × 0.6 / 10000 ≈ 60.03.
                        double hlsr =(cbjeMinus1Wd + ysglMinus1Wd+ hlsrMinus) * wfsyMinus1Wd / f;
                        if(exitProTwo){
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            // 是否统计入账
                            if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                            } else {
                                // When holiday income was not booked separately, it is left out of
                                // the compounding base so it is not counted in an amount that was
                                // never posted.
                                hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / f;
                                buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
                            }
                        }
                        wfsyWd=hlsr;
                    } else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()) && jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
                        ArithResult cbItemMinus2Wd = null;
                        double cbjeMinus2Wd = 0;
                        ArithResult ysglItemMinus2Wd = null;
                        double ysglMinus2Wd = 0;
                        Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
                        // 前一个工作日的前一个自然日的万份收益
                        double wfsyMinusWd1Nd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                         minus1Wd1Nd,
                                                                                         VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);

                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
                        } else {
                            cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }

                        // 成本
                        if (cbItemMinus2Wd != null) {
                            cbjeMinus2Wd = (0D != fvIssue) ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue : cbItemMinus2Wd.getOrigMoney();
                        } else {
                            cbjeMinus2Wd = 0;
                        }
                        ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
                        ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;

                        // 前一个工作日的成本
                        ArithResult cbItemMinus1Wd = null;
                        if (param != null && param.equals("HBJJ_JT_BEFORE")) {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                        } else {
                            cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
                        }
                        double cbjeMinus1Wd = 0;
                        if (cbItemMinus1Wd != null) {
                            cbjeMinus1Wd = (0D != fvIssue) ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue : cbItemMinus1Wd.getOrigMoney();
                        }
                        ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                        double ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
                        double hlsr1 = 0;
                        if (isJtHol) {
                            ActStatistic actAPI = new ActStatistic();
                            actAPI.setDbConn(getDbConn());
                            String andClause = " and c_dva_item_code = 'RCJT_JJ' and  c_dt_code = 'RCJT_HBSY'" +
                                " and c_sec_code = '" + hbjjPojo.getSecCode() + "'";
                            // The RCJT_HBSY accrual on the flSyGrItem item over the same two days
                            // is added to the T-2 receivable as income already carried.
                            double balance = actAPI.accrualFunc(port, YssFun.addDay(minus1Wd, -1),
                                                                           minus1Wd, "",
                                                                           flSyGrItem,
                                                                           "2",
                                                                           null,
                                                                           andClause);
                            double cbsl = (cbItemMinus2Wd != null && cbItemMinus2Wd.getAmount() != null) ? Double.parseDouble(cbItemMinus2Wd.getAmount().toString()) : 0;
                            SecTradeEntity shqrEntity = getShqrEntity(minus1Wd, sec.getC_SEC_CODE());
                            CoupleSecTradeEntity jjzhEntity = getZqzhEntity(minus1Wd, sec.getC_SEC_CODE(), TradeMarksConsts.ZQZH_JJZH);
                            double shfe = shqrEntity.getJysl();
                            double qrje = shqrEntity.getJyje();
                            double dzje = shqrEntity.getQsk();
                            double ysgl = shqrEntity.getGlzc();
                            FeeBean shfInfo = shqrEntity.getFeeInfo();
                            double shf = shfInfo == null ? 0 : shfInfo.getFee("XSL_SHF");
                            String ysglgz = sec.getC_SETT_ORG();
                            String jjzhysglydjq = actParams.actSummaryParams.get("AO_ZQZH_JJZH_002");
                            // 是否全部赎回
                            boolean isAllSh = shfe > 0 && shfe == cbsl && (ysgl != 0 && ysgl >= YssD.add(ysglMinus2Wd, balance) || (ysgl == 0) && (dzje != qrje - shf) || (ysgl == 0 && dzje == qrje - shf && VocabularyConsts.ZHEN.equals(shzhdzglye)));
                            // 是否部分赎回
                            boolean isPartSh = shfe > 0 && shfe < cbsl && (ysgl != 0 || (ysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz))));
                            double zhfe = jjzhEntity.getJysl();
                            double zcysgl = jjzhEntity.getGlzc();
                            // 是否全部转换
                            boolean isAllZh = zhfe > 0 && zhfe == cbsl && (zcysgl != 0 && zcysgl >= YssD.add(ysglMinus2Wd, balance) || (zcysgl == 0 && ((!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq)) || (VocabularyConsts.ZHEN.equals(shzhdzglye)))));
                            // 是否部分转换
                            boolean isPartZh = zhfe > 0 && zhfe < cbsl
                                    && (zcysgl != 0 || (zcysgl == 0 && (!StringUtil.IsNullOrEmptyT(ysglgz) && !"YSGLGZ_BFSHBCJ".equals(ysglgz)) || (StringUtil.IsNullOrEmpty(ysglgz) && "1".equals(jjzhysglydjq))));
                            // 全部清仓则无收益，部分赎回/转换按剩余份额计算
                        	if (!(isAllSh || isAllZh)) {
                                if (isPartSh || isPartZh) {
                                    double deltafe = YssD.sub(cbsl, YssD.add((isPartSh ? shfe : 0), (isPartZh ? zhfe : 0)));
                                    double deltaje = YssD.mul(deltafe, fvIssue);
                                    // Accrued income (receivable plus balance) is apportioned to
                                    // the remaining units, then added to their face value before
                                    // the rate is applied.
                                    double sy = YssD.mul(YssD.div(YssD.add(ysglMinus2Wd, balance), cbsl), deltafe);
                                    hlsr1 =YssD.div(YssD.mul(YssD.add(deltaje, sy),wfsyMinusWd1Nd) , f);
                                } else {// 未赎回
                                	hlsr1 = (cbjeMinus2Wd + ysglMinus2Wd + balance) * wfsyMinusWd1Nd / f;
                                }
                            }else{
                            	hlsr1 =0;
                            }
                            if(exitProc){
                            	arithResultMap.put("HOLIDAY_INCOME", hlsr1);
                            	return;
                            }
                            if (!exitProTwo) {
                                if (!StringUtil.IsNullOrEmpty(isAutoBusi) && !"0".equals(isAutoBusi))
                                {
                                    if (flSyGrItem != AccountItems.YSK_GL.name() &&
                                        (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                                        if (flSyGrItem == AccountItems.ZQTZ_CB.name() &&
                                            !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                            insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                            insertHltz(sec,hbjjPojo);
                                        }
                                    } else {
                                        insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd1Nd);
                                    }
                                } else {
                                    // 是否统计入账
                                    if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                        buildAndSaveVoucher(hbjjPojo, hlsr1, hlsr1, minus1Wd1Nd);
                                    }
                                }
                            }
                            wfsyHd = hlsr1;
                        }
                        
                        double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(),
                                                                                   minus1Wd,
                                                                                   VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);
                        double hlsr2 = 0;
                        // On a forced redemption on the previous working day, the holiday income
                        // attributable to the redeemed units (hlsr1 × redeemed / T-2 units,
                        // rounded to 2 decimals) is removed from the compounding base. If there
                        // are no T-2 units, nothing is removed.
                        CoupleSecTradeEntity qzqjEntity = getZqzhEntity(minus1Wd, hbjjPojo.getSecCode(), TradeMarksConsts.ZQZH_QZQJ);
                        double qjfe = qzqjEntity.getJysl();
                        boolean isQzqj = qjfe > 0 ? true : false;
                        if (isQzqj) {
                            double sy = YssD.round(YssD.mul(hlsr1, (cbItemMinus2Wd != null && cbItemMinus2Wd.getAmount() != null) ? YssD.div(qjfe, Double.parseDouble(cbItemMinus2Wd.getAmount().toString())) : 0), 2);
                            hlsr2 = YssD.div(YssD.mul(YssD.sub(YssD.add(YssD.add(cbjeMinus1Wd, ysglMinus1Wd), hlsr1), sy), wfsyMinus1Wd), f);
                        } else {
                        	hlsr2 = YssD.div(YssD.mul(cbjeMinus1Wd + ysglMinus1Wd + hlsr1, wfsyMinus1Wd), f);
                        }
                        if(exitProTwo){
                        	arithResultMap.put(hbjjPojo.getPortCode()+"\t"+hbjjPojo.getSecCode(),YssD.round(hlsr2, 2)+YssD.round(wfsyHd, 2));
                        	return;
                        }
                        double hlsr1Hd=0;
                        if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                            // 是否统计入账
                            if ((null != jjrjtbs && "0".equals(jjrjtbs)) || (!flag && null != jjrjtbs && "".equals(jjrjtbs.trim()))) {
                                buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, minus1Wd);
                            } else {
                                hlsr2 = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / f;
                                buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, minus1Wd);
                            }
                        }
                        wfsyWd = hlsr2;
                    }
                    // The auto-business posting runs only when the parameter is exactly "1" and
                    // the working-day income is nonzero. This is separate from the per-branch
                    // holiday postings above, which also accept other non-"0" values.
                    if ("1".equals(isAutoBusi) && wfsyWd != 0) {
                        if (flSyGrItem != AccountItems.YSK_GL.name() &&
                            (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
                            if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
                            	insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
                            	insertHltz(sec,hbjjPojo);
                            } else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
                                insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);
                                // For CF_DAY securities, holiday income is also posted on the last
                                // holiday day, but only when the holiday parameter is "1". The
                                // plan override to JIA therefore suppresses it.
                                if ("1".equals(isJTHolWfsy) && wfsyHd != 0) {
                                    insertFhqztOrFhpx(hbjjPojo, wfsyHd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd1Nd);
                                }
                            }
                        } else {
                            insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
                        }
                    }
                } else {
                	// The previous working day was not preceded by a holiday, so the ordinary
                	// single-day accrual applies.
                	BeforeTDayWorkDay(hbjjPojo, minus1Wd, hltzfe);
                }
            } else if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
                    && !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
            	insertHltz(sec,hbjjPojo);
            }
        }
    }
    
   }
