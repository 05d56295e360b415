/*
 * Computes cumulative service fees for a portfolio class on a business date. Each method reads the
 * year-day basis through the single-parameter helper and counts the days in the accrual period. It
 * then subtracts what was already accrued (daily amounts from net value or share, or recorded
 * operating expenses) from a straight-line amount on the base money, flooring the result at 0.
 * setDbConn must run first so the connection reaches the base class and helpers. getBeginDate
 * picks the period start from the natural year or from the portfolio's founding anniversary.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description:托管外包服务费、审计外包服务费、顾问费
 */

public class InveFeeDbServiceFee extends InveFeeBaseDao {


    private InveFeeBaseDateDao baseDateDao = null;

    private AssetStatsService assetDao = null;

    private InveFeeSingleParaValue inveFeeSingledao = null;

    private ActStatistic actAPIDao = null;

    public InveFeeDbServiceFee() {
        baseDateDao = new InveFeeBaseDateDao();
        assetDao = new AssetStatsService();
        inveFeeSingledao = new InveFeeSingleParaValue();
        actAPIDao = new ActStatistic();
    }

    /**
     * Passes one connection to the base class and three helpers. Because the base keeps only the
     * first connection it gets, a second call does not switch this object's own queries to a new
     * connection.
     */
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        this.baseDateDao.setDbConn(conn);
        this.assetDao.setDbConn(conn);
        this.inveFeeSingledao.setDbConn(conn);

    }

    /**
     * 获取本月累计的托管外包服务费或者是审计外包服务费
     * 注意：业绩提成和交易费不能用他
     *
     * @param invefee            固定值
     * @param accDate            固定值
     * @param feeRateYearDates   当前费用的年计天数，如托管外包固定是365/360，审计费就是0
     * @param chargingBaseDate   当前费用的计提基础日期
     * @param baseMoney          每日的计提费用的基础金额
     * @param accrualFeeRate     计提费率
     * @return
     * @throws Exception
     */
    public double GetBdServiceFee(InveFee invefee, Date accDate, InvePara feeRateYearDates,
                                  InvePara chargingBaseDate, double baseMoney, double accrualFeeRate)
            throws Exception {
        if (invefee == null || chargingBaseDate == null) {
            return 0;//返回一天的费用为0
        }
        double result = 0;
        //（1） 年计天数要根据业务日期判断
        double yearDates = this.inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
        // The day count is turned into an int through its string form, while the divisors below
        // stay at 365 whatever the year-day setting.
        int N = YssFun.toInt(Double.toString(yearDates));
        //（2）计提天数内每日资产净值按费率均摊后的累计
        double E = 0;
        double tempDate = 0;
        // N is the year-day count itself, so the loop walks back one day at a time over N days
        // ending on accDate. Example: N 365, baseMoney 365 and daily amounts summing to 300.00
        // give 365.00 - 300.00 = 65.00.
        for (int i = 0; i < N; i++) {
            //一定要通过费用的周期来获得需要计提的起始日期
            Date baseDate = this.baseDateDao.GetFeeBaseDate(invefee, YssFun.addDay(accDate, -i), chargingBaseDate);
            //查询出基础日期的----资产净值（资产初始化到报表之前业务日期的资产）
            tempDate = this.assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate) * accrualFeeRate / 365.0;
            // Each day's amount is rounded to cents before it is added, so E is a sum of rounded
            // daily amounts, not a rounded total.
            E += YssD.round(tempDate, 2);
        }
        //round(N*h/365 , 2) - sum（E1, E2....EN）
        result = YssD.round(baseMoney * N / 365.0, 2) - E;
        //结果为负时取0
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取本月累计的托管外包服务费或者是审计外包服务费
     * 注意：业绩提成和交易费不能用他
     *
     * @param invefee          固定值
     * @param accDate          固定值
     * @param feeRateYearDates 当前费用的年计天数，如托管外包固定是365/360，审计费就是0
     * @param chargingBaseDate 当前费用的计提基础日期
     * @param baseMoney        每日的计提费用的基础金额
     * @param accrualFeeRate   计提费率
     * @param bndcxts          累计天数的起算方式
     * @return
     * @throws Exception
     */
    public double GetBdServiceFee(InveFee invefee, Date accDate, InvePara feeRateYearDates,
                                  InvePara chargingBaseDate, double baseMoney, double accrualFeeRate, String bndcxts)
            throws Exception {
        if (invefee == null || chargingBaseDate == null) {
            return 0;//返回一天的费用为0
        }
        double result = 0;
        //（1） 年计天数要根据业务日期判断
        double yearDates = this.inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
        int yearDays = YssFun.toInt(Double.toString(yearDates));
        if (yearDays == 0) { return 0; }//年计天数为0（如审计费）时无按天均摊的费用

        //从起始日期到业务日期的累计天数
        int N = YssFun.dateDiff(this.getBeginDate(invefee, accDate, bndcxts), accDate) + 1;

        double E = 0;//每日的净值×托管外包服务费费率经年计天数均摊后
        double temp = 0;
        // Walks back from accDate for N days and maps each day through GetFeeBaseDate, so the net
        // value is read on the fee's base date, which may differ from the calendar day.
        for (int i = 0; i < N; i++) {
            //一定要通过费用的周期来获得需要计提的起始日期
            Date baseDate = this.baseDateDao.GetFeeBaseDate(invefee, YssFun.addDay(accDate, -i), chargingBaseDate);
            //查询出基础日期的----资产净值（资产初始化到报表之前业务日期的资产）
            temp = (this.assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate)) * accrualFeeRate / (double) yearDays;
            E += YssD.round(temp, 2);
        }
        // Same straight-line-minus-accrued scheme as the first overload, but the divisor is the
        // configured year days. baseMoney 36500, yearDays 365 and N 10 give 1000.00 before E is
        // subtracted; a negative result is floored at 0.
        result = YssD.round(baseMoney * N / (double) yearDays, 2) - E;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取本月累计的托管外包服务费或者是审计外包服务费
     * 算法为 round(基础金额 * 累计天数 / 年计天数, 2) - (每日份额*计提费率/年计天数的累计)
     *
     * @param invefee          固定值
     * @param accDate          固定值
     * @param feeRateYearDates 当前费用的年计天数，如托管外包固定是365/360，审计费就是0
     * @param chargingBaseDate 当前费用的计提基础日期
     * @param baseMoney        每日的计提费用的基础金额
     * @param accrualFeeRate   计提费率
     * @param bndcxts          累计天数的起算方式
     * @return
     * @throws Exception
     */
    public double GetBdServiceFeeByFE(InveFee invefee, Date accDate, InvePara feeRateYearDates,
                                      InvePara chargingBaseDate, double baseMoney, double accrualFeeRate, String bndcxts)
            throws Exception {
        if (invefee == null || chargingBaseDate == null) {
            return 0;//返回一天的费用为0
        }
        double result = 0;
        //（1） 年计天数要根据业务日期判断
        double yearDates = this.inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
        int yearDays = YssFun.toInt(Double.toString(yearDates));
        if (yearDays == 0) { return 0; }

        //从起始日期到业务日期的累计天数
        int N = YssFun.dateDiff(this.getBeginDate(invefee, accDate, bndcxts), accDate) + 1;

        double FE = 0;//每日的份额×托管外包服务费费率经年计天数均摊后
        double temp = 0;
        for (int i = 0; i < N; i++) {
            //一定要通过费用的周期来获得需要计提的起始日期
            Date baseDate = this.baseDateDao.GetFeeBaseDate(invefee, YssFun.addDay(accDate, -i), chargingBaseDate);
            // Differs from the previous overload only here: the daily amount comes from assetShare
            // instead of assetNetValue.
            temp = (this.assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate)) * accrualFeeRate / (double) yearDays;
            FE += YssD.round(temp, 2);
        }

        // baseMoney is a double, so the product with the int N is computed in double, and no
        // integer division occurs with the int yearDays.
        result = YssD.round(baseMoney * N / yearDays, 2) - FE;    //计提费用
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    //累计计提金额扣除已发生的运营费用
    public double GetBdServiceFeeByFE(InveFee invefee, Date accDate, InvePara feeRateYearDates,
                                      InvePara chargingBaseDate, double baseMoney, String bndcxts)
            throws Exception {
        // Only a null fee returns 0 here; chargingBaseDate goes straight to GetFeeBaseDate, and no
        // fee rate is applied.
        if (invefee == null) { return 0; }

        double result = 0.0;
        //（1） 年计天数要根据业务日期判断
        double yearDates = this.inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
        int yearDays = YssFun.toInt(Double.toString(yearDates));
        if (yearDays == 0) { return 0; }

        // Both ends of the period are mapped through GetFeeBaseDate before counting. So N counts
        // between base dates, and accDate is reassigned to its base date for the expense query as
        // well.
        Date beginDate = this.getBeginDate(invefee, accDate, bndcxts);
        beginDate = this.baseDateDao.GetFeeBaseDate(invefee, beginDate, chargingBaseDate);
        accDate = this.baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
        //computes the number of days between the start and the end date
        int N = YssFun.dateDiff(beginDate, accDate) + 1;

        // 累计发生的运营费用
        double YE = 0.0;

        List<String> eList = new ArrayList<String>();

        for (int i = 0; i < 12; i++) { eList.add(""); }//前12个参数为空
        eList.add("YYL_TGF");                        //第13个参数

        // The recorded expense total is queried from the day before the mapped beginDate up to the
        // mapped accDate, for the fee's portfolio and class codes.
        YE = this.actAPIDao.accrualFunc(invefee.getC_PORT_CODE(), YssFun.addDay(beginDate, -1), accDate, invefee.getC_PORT_CLS_CODE(), "YYFY", 1, "1", eList, "");

        // Straight-line amount minus those expenses, floored at 0: baseMoney 3650, yearDays 365, N
        // 30 and YE 250 give 300.00 - 250 = 50.
        result = YssD.round(baseMoney * N / yearDays, 2) - YE;
        if (result < 0) {result = 0.0;}

        return result;
    }


    /**
     * 获取累计天数的起始日期：
     * 按自然年计算时取当年第一天，否则按组合成立日的周年日计算
     *
     * @param invefee ：外包费用
     * @param accDate ：业务日期
     * @param bndcxts ：累计天数的起算方式
     * @return
     * @throws Exception
     */
    private Date getBeginDate(InveFee invefee, Date accDate, String bndcxts) throws Exception {
        Date resultDate = new Date();

        // The portfolio's build date is read before the branch, although only the anniversary path
        // uses it.
        PortParameter portApi = new PortParameter();
        String dBuild = portApi.queryPort(invefee.getC_PORT_CODE()).getD_BUILD();
        if ("ASJNMJS".equals(bndcxts)) {//按自然年计算
            resultDate = YssFun.toDate(YssFun.getYear(accDate) + "-01-01");
        } else {
            // Drops the first four characters of the build date string (the year, for a yyyy-MM-dd
            // value) and prefixes accDate's year. A build date of 2018-06-15 with accDate in 2024
            // gives 2024-06-15.
            String curBuild = YssFun.getYear(accDate) + dBuild.substring(4);
            // With anniversary 2024-06-15, accDate 2024-08-01 gives 2024-06-15, accDate 2024-06-15
            // gives 2023-06-16, and accDate 2024-03-01 gives 2023-06-15.
            if (YssFun.dateDiff(YssFun.toDate(curBuild), accDate) > 0) {//业务日在本年成立周年日之后，取本年成立周年日
                resultDate = YssFun.toDate(curBuild);
            } else if (YssFun.dateDiff(YssFun.toDate(curBuild), accDate) == 0) {//业务日即为成立周年日，取上一年成立周年日的下一日
                resultDate = YssFun.addDay(YssFun.addYear(YssFun.toDate(curBuild), -1), 1);
            } else {    //业务日在本年成立周年日之前，取上一年的成立周年日
                resultDate = YssFun.addYear(YssFun.toDate(curBuild), -1);
            }
        }
        return resultDate;
    }

    /**
     * 资产管理费结余金额
     *
     * @param invefee
     * @param accDate
     * @param feeRateYearDates
     * @param baseMoney
     * @param bndcxts
     * @return
     * @throws Exception
     */
    public double GetBdFeeBal(InveFee invefee, Date accDate, InvePara feeRateYearDates,
                              double baseMoney, String bndcxts)
            throws Exception {
        if (invefee == null) { return 0; }
        double result = 0.0;
        double yearDates = this.inveFeeSingledao.GetFeeRateYearDates(invefee, accDate, feeRateYearDates);
        int yearDays = YssFun.toInt(Double.toString(yearDates));
        if (yearDays == 0) { return 0; }
        int N = YssFun.dateDiff(this.getBeginDate(invefee, accDate, bndcxts), accDate) + 1;//从起始日期到业务日期的累计天数
        // Only the straight-line part, with nothing subtracted: baseMoney 3650, yearDays 365 and N
        // 10 give 100.00.
        result = YssD.round(baseMoney * N / yearDays, 2);
        if (result < 0) { result = 0.0; }
        return result;
    }

}
