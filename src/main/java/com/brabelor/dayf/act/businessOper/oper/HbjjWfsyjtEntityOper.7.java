package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HbjjWfsyjtEntityOper extends AbEntityOper {

    private HashMap<String, Double> arithResultMap = null;
    private boolean exitProc = false;
    private String secCode = "";

	/**
	 * Accrues money-fund income for a single accounting date. The working-day status of the
	 * accounting date and of the next day chooses how the quoted figure is split across a holiday
	 * gap.
	 */
	private void TDayHolEachDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {

        if (hbjjPojo == null) {
            return;
        }

        WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

        // The holiday mode of the fund's own plan overrides the global accrual setting: TR_CI_HD
        // maps to ZHEN and TR_SI_HD maps to JIA.
        String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");
        if(wfsyPlan != null){
            String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
            if ("TR_CI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.ZHEN;
            } else if ("TR_SI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.JIA;
            }
        }

        String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());

        SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
        double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());

        // With no holiday calendar for the market, nothing is accrued.
        if (holCode != null) {
            Date add1Nd = YssFun.addDay(accDate, 1);
            boolean isWorkOnAccDate = HolidaysAide.isWorkDay(accDate, holCode);
            boolean isWorkOnAdd1Nd = HolidaysAide.isWorkDay(add1Nd, holCode);

            ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
            double cbje = 0;
            double hlsr = 0;

            String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");//是否自动生成

            if (cbItem != null) {
                // With a non-zero issue face value, cost is the held quantity times face value;
                // otherwise the original cost amount is used.
                cbje = (0D != fvIssue) ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();
            }

            ArithResult ysglItem = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
            double ysgl = (ysglItem != null) ? ysglItem.getOrigMoney() : 0;

            String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
            // Holiday accrual is skipped only when the parameter is "0", the issue type is CF_DAY
            // and the issue price is zero; a missing parameter always allows accrual.
            boolean isJtHol = (isJTHolWfsy == null) || !"0".equals(isJTHolWfsy) || !"CF_DAY".
                    equals(sec.getC_DV_ISSUE()) || 0D != sec.getN_PRICE_ISSUE().doubleValue();


            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
            
            //a. 核算日为工作日
            if (isWorkOnAccDate) {
                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate, VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                // TR_SI, or the per-day split flag on a CF_DAY security, accrues on cost only; the
                // TR_CI and TR_UI_JJR branch also adds the dividend receivable.
                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    // The quote is taken as income per ten thousand units, hence the division by
                    // 10000. Example: 1,000,000 of cost at 1.5 gives 150.
                    hlsr = cbje * wfsy /10000;
                     // In exitProc mode the amount is only recorded for the caller and no voucher
                     // is written.
                     if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                     // A voucher is written only when automatic generation is off, meaning the
                     // parameter is empty or "0".
                     if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	 buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                	 }
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || 
                		("TR_UI_JJR".equals(hbjjPojo.getAccrualMode()))) {
                    hlsr = (cbje + ysgl) * wfsy /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                    if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
               	    }
                }
            }
            //b. 核算日非工作日，次日为工作日
            else if (!isWorkOnAccDate && isWorkOnAdd1Nd && isJtHol) {
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
                Date add1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK");

                Date add1WdMinus1Nd = YssFun.addDay(add1Wd, -1);
                // N counts the calendar days from the day after the previous working day through
                // the day before the next working day. Example: previous working day Friday, next
                // Monday, so Saturday and Sunday give N = 2.
                int N = YssFun.dateDiff(YssFun.addDay(minus1Wd, 1), add1WdMinus1Nd) + 1;

                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                   	// Case b books the day before a working day: the full quoted figure minus N-1
                   	// shares of the per-day split, rounded to 5 places, so the days of the gap
                   	// together add up to the whole quote. Example: wfsy 1.23456 and N 3 give a
                   	// daily share of 0.41152 and a remainder of 1.23456 - 0.82304 = 0.41152.
                   	hlsr = cbje * ( wfsy - (YssD.round(wfsy / N, 5)) * (N - 1)) /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                   	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                   		buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                
                	    // Here every day of the gap books the same rounded share wfsy/N, so any
                	    // rounding difference is left out of this day's amount.
                	    double dlwfsy = YssD.round(wfsy/N,5);
	                    hlsr = (cbje + ysgl) * dlwfsy /10000;
	                    if (exitProc) {
	                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
	                        return;
	                    }
	                    if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
	                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
	                    }
	                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                     if (jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
                        // Only when the resolved mode is JIA does this branch book the remainder;
                        // with any other mode TR_UI_JJR books nothing here.
                        hlsr = (cbje + ysgl) * (wfsy-(YssD.round(wfsy/N,5) * (N-1)))/10000;
                        if (exitProc) {
                            arithResultMap.put("HOLIDAY_INCOME", hlsr);
                            return;
                        }
                       	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                        	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                        }
                    }
                }
            }
            //c. 核算日非工作日，次日也非工作日
            else if (!isWorkOnAccDate && !isWorkOnAdd1Nd && isJtHol) {
                Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");

                Date add1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, 1, "DATETYPE_WORK");
                Date add1WdMinus1Nd = YssFun.addDay(add1Wd, -1);
                int N = YssFun.dateDiff(YssFun.addDay(minus1Wd, 1), add1WdMinus1Nd) + 1;

                // In case c the quote is read on the last calendar day before the next working
                // day, not on the accounting date, so every holiday in the gap uses one shared
                // figure.
                double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), add1WdMinus1Nd,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);

                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    // Only an even share is booked here; the remainder is booked on the last
                    // holiday by case b.
                    hlsr = cbje * YssD.round(wfsy/N,5) /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate); 
                	}
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) { 
                
                	double dlwfsy = YssD.round(wfsy/N,5);
                    hlsr = (cbje + ysgl) * dlwfsy /10000;
                    if (exitProc) {
                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
                        return;
                    }
                    
                   	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
                    	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                
	                if (jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
	                    hlsr = (cbje + ysgl) * YssD.round(wfsy/N,5) /10000;
	                    if (exitProc) {
	                        arithResultMap.put("HOLIDAY_INCOME", hlsr);
	                        return;
	                    }
                      	if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
	                      	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
	                	}
	                }
                }
            }
        }
    }

    //单日计提方法
    private void TDayHolEachDaySingle(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {

        if (hbjjPojo == null) {
            return;
        }
        WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());

        String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");//计提方式

        if(wfsyPlan != null) {
            String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
            if ("TR_CI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.ZHEN;
            } else if ("TR_SI_HD".equals(planModeHd)) {
                jtfs = VocabularyConsts.JIA;
            }
        }

        String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());

        if (holCode != null) {
            boolean isWorkOnAccDate = HolidaysAide.isWorkDay(accDate, holCode);

            ArithResult cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
            // Unlike TDayHolEachDay, cost here is always the original cost amount, and the issue
            // face value is ignored.
            double cbje = (cbItem == null) ? 0 : cbItem.getOrigMoney();
            //应收股利
            ArithResult ysglItem = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), accDate);
            double ysgl = (ysglItem == null) ? 0 : ysglItem.getOrigMoney();

            SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());

            String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
            boolean isJtHol = (isJTHolWfsy == null) || !"0".equals(isJTHolWfsy) || !"CF_DAY".
                    equals(sec.getC_DV_ISSUE()) || 0D != sec.getN_PRICE_ISSUE().doubleValue();
            
            String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");

            //a. 核算日为工作日
            if (isWorkOnAccDate) {
                double wfsy = SecMpHandler.getInstance().
                        getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                                     VocabularyConsts.MKT_CLS_OU_HB);
                
                double hlsr = 0;
                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {  
                    hlsr = cbje * wfsy /10000;
                    
                   	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                    hlsr = (cbje + ysgl) * wfsy /10000;
                   	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }
                // The voucher has already been saved by this point; exitProc only adds the amount
                // to the map.
                if (exitProc) {
                    arithResultMap.put("HOLIDAY_INCOME", hlsr);
                    return;
                }
            }
            //b. 核算日非工作日
            else {
            	if (isJtHol) {
                   Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1,"DATETYPE_WORK");

                   double wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), accDate,VocabularyConsts.N_PRICE_CLOSE,
                        VocabularyConsts.MKT_CLS_OU_HB);
                // hlsr stays 0 when no branch matches, so with exitProc the map still receives 0.
                double hlsr = 0;
                if ("TR_SI".equals(hbjjPojo.getAccrualMode()) || 
                		(VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
                   hlsr = cbje * wfsy /10000;                      
                 	buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                   hlsr = (cbje + ysgl) * wfsy /10000;
                   buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                }else if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
                	 if (jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
                       //按前一工作日的成本和应收股利计算
                       ArithResult cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
                       double cbjeMinus1Wd = (cbItemMinus1Wd != null) ? cbItemMinus1Wd.getOrigMoney() : 0;
                     
                       ArithResult ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
                       double ysglMinus1Wd = (ysglItemMinus1Wd != null) ? ysglItemMinus1Wd.getOrigMoney() : 0;
                       
                       hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsy/10000;
                       
                       buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, accDate);
                   	}
                }
              
                if (exitProc) {
                    arithResultMap.put("HOLIDAY_INCOME", hlsr);
                    return;
                  }
               }
            }
        }
    }

    /**
     * Loads the funds to accrue for the current portfolio as of the stock-statistics date. The
     * five parameter positions must match the order of placeholders in getBaseQuerySql.
     */
    private List<HbjjWfsyEntity> queryHbjj(String hDayAccrualMode) throws Exception {
        ArrayList<HbjjWfsyEntity> pojos = new ArrayList<HbjjWfsyEntity>();

        PreparedStatement pst = null;
        ResultSet rs = null;

        Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

        try {
            pst = getDbConn().prepareStatement(getBaseQuerySql(hDayAccrualMode));
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(stockDate));
            pst.setString(3, port);
            pst.setDate(4, YssFun.toSqlDate(stockDate));
            pst.setDate(5, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();

            HbjjWfsyEntity onePojo = null;
            while (rs.next()) {
                onePojo = new HbjjWfsyEntity();
                setEntity(rs, onePojo);
                // With exitProc set, only rows for secCode are kept. An empty secCode keeps none.
                if (exitProc) {
                    if (!StringUtil.IsNullOrEmpty(secCode) && onePojo.getSecCode().equals(secCode)) {
                        pojos.add(onePojo);
                    }
                    continue;
                }
                pojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("核算货币基金万分收益计提业务处理：获取需要计提万份收益的货币基金证券出错", e);
            // The error is logged and then rethrown, so callers still see the failure; the finally
            // block closes the result set and statement either way.
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }

        if (pojos != null) {
            pojos.trimToSize();
        }
        return pojos;
    }

}
