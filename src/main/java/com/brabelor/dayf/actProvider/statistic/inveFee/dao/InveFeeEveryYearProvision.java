/*
 * Computes a year-end performance fee for a portfolio class. On the last day of the year it
 * compares unit net value growth over the year with a hurdle: the yield rate scaled by the days in
 * the year. It charges the excess times the share count times the fee rate. Net value and share
 * come from the asset service and the founding date from the base-date helper, so setDbConn must
 * be called first to give them the connection.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.sql.Connection;
import java.util.Date;

/**
 * @Description:每年年末计提业绩提成
 */

public class InveFeeEveryYearProvision extends InveFeeBaseDao{
    private AssetStatsService assetDao=null;
    private InveFeeBaseDateDao feeBasedateDao=null;    
    public InveFeeEveryYearProvision (){
        this.assetDao = new AssetStatsService();
        this.feeBasedateDao = new InveFeeBaseDateDao();
    }

    public void setDbConn(Connection conn){
        super.setDbConn(conn);
        this.assetDao.setDbConn(conn);
        this.feeBasedateDao.setDbConn(conn);
    }

    /**
     * 收益为正的情况可以计算，仅在当年最后一天计提
     * @param invefee
     * @param accDate
     * @param accrualFeeRate 投资附加表  计提费率
     * @param yieldRate 投资附加表   收益率
     * @return
     * @throws Exception
     */
    public double GetEveryYearProvision(InveFee invefee, Date accDate, double accrualFeeRate,double yieldRate) throws Exception{
        if(invefee == null)
            return 0;
        // Date.equals compares exact instants. GetYearLastDay keeps accDate's time of day, so any
        // time on December 31 passes, and every other day returns 0.
        if(!accDate.equals(CalendarUtil.GetYearLastDay(accDate)))//当时日期是否为今年最后一天
            return 0.0;
        //（1）	年末净值
        //本年末累计净值（本年最后一天的净值）
        double curZcjz  = this.assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
        //获取资产份额
        double Fm = this.assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
        //计算年末单位净值
        double curNav = curZcjz / Fm;
        //（2）	上年年末净值
        //上年累计年末累计净值（上年年末的净值）
        Date preYearLastDate = CalendarUtil.GetPreYearLastDate(accDate);
        //成立当年为首年，首年以成立日的净值作为上年年末净值
        Date buildDate = this.feeBasedateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
        boolean isFirst = false;
        // A build date later than the previous year end marks the founding year. The build date's
        // unit value then serves as the starting value, and T becomes the days from the build date
        // through accDate inclusive; 2024-07-01 to 2024-12-31 gives 184.
        if (CalendarUtil.GetTwoDateDifferDates(preYearLastDate, buildDate, false)>0){ 
            isFirst = true;
            preYearLastDate = buildDate;
        }
        double preNav = this.assetDao.unitNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), preYearLastDate);
        //（3）	T为当前业务年度天数  
        double T = 365.0;
        if (isFirst){
            T = CalendarUtil.GetTwoDateDifferDates(buildDate, accDate, true);
        }

        double Hm = 0.0;
        // A zero starting unit value is replaced by 1, so the growth rate stays finite.
        if(preNav == 0)
            preNav = 1;
        //单位净值增长率 公式：（年末净值-上年年末净值）/上年年末净值
        double navTemp = (curNav - preNav) / preNav;
        //基准收益率 公式: 收益率 * T/365
        double navTemp1 = yieldRate * (T / 365.0);
        // Example: curNav 1.10 and preNav 1.00 give growth 0.10. With yieldRate 0.06 and T 365 the
        // hurdle is 0.06, so Fm 1,000,000 and rate 0.2 give 0.04 * 1,000,000 * 0.2 = 8,000. Growth
        // at or below the hurdle gives 0.
        if(navTemp > navTemp1)
            //公式 : （单位净值增长率- 基准收益率）*年末份额*计提费率
            Hm = (navTemp - navTemp1) * Fm * accrualFeeRate;
        else
            Hm = 0.0;


        return Hm;
    }
}
