/*
 * Computes an excess-performance fee for one period from annualized unit-NAV growth.
 * GetSimpleYearProfit reads the previous valuation date's unit NAV and share count, plus the last
 * fee date's unit NAV, through helper DAOs. It then annualizes the growth with the period and year
 * day counts and charges a tiered share of growth above 5%. setDbConn passes one connection to
 * every helper and is meant to run before the fee is computed.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.Date;

public class InveFeeSimpleYearProfit extends InveFeeBaseDao {
	private AssetReportStatistic assetReportDao = null;
	private InveFeeBaseDateDao baseDateDao = null;
	private AssetStatsService assetDao = null;
	private InveFeeSingleParaValue singleParaDao = null;
	public InveFeeSimpleYearProfit(){
		assetReportDao = new AssetReportStatistic();
		baseDateDao = new InveFeeBaseDateDao();
		assetDao = new AssetStatsService();
		singleParaDao = new InveFeeSingleParaValue();
	}
	
	public void setDbConn(Connection conn){
		super.setDbConn(conn);
		assetReportDao.setDbConn(conn);
		baseDateDao.setDbConn(conn);
		assetDao.setDbConn(conn);
		singleParaDao.setDbConn(conn);
	}
	
	/**
	 * 计算超额业绩报酬
	 * @param invefee
	 * @param accDate
	 * @param feeRateYearDates 年基准天数
	 * @param feePeriod 计提期间天数
	 * @param chargingBaseDate 收取日数基准
	 * @param feeRateType 费率类型
	 * @return double 收取的费用
	 * @throws Exception
	 */
	public double GetSimpleYearProfit(InveFee invefee,Date accDate,InvePara feeRateYearDates,
			InvePara feePeriod,
			InvePara chargingBaseDate,
			InvePara feeRateType) throws Exception{
	// Only the RTI_FIX_RATE fee type on a PRE_DAY basis is handled; any other value, or a missing
	// parameter, returns 0.
	if (invefee == null || feeRateType == null //计提算法未传入时
			|| !feeRateType.getC_PARA_VALUE().equals("RTI_FIX_RATE") //不符合此算法
			|| chargingBaseDate ==null || !chargingBaseDate.getC_PARA_VALUE().equals("PRE_DAY")
			) {
		return 0.0;
	}
	Date preAssetDate = assetReportDao.getPreAssetDate(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), accDate);
	Date preBaseDate = baseDateDao.GetLastFeeDate(invefee, accDate);
	double nav1 = 0;
	// With no prior valuation date nav1 stays 0, so Ri is negative for a positive nav0 and the
	// method returns 0.
	if (preAssetDate == null){//即第一次计提的情况
		nav1 = 0.0;
	}else{
		nav1 = assetDao.unitNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), preAssetDate);
	}
	double nav0 = 0;
	if (preBaseDate == null){//即第一次计提的情况,上一次计提日为成立日，成立日单位净值=1
		nav0 = 1.0;
	}else{
		nav0 = assetDao.unitNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), preBaseDate);
	}
	//前一估值日基金份额
	double Ni = 0;
	if (preAssetDate ==null){//第一次计提的情况，基数为1
		Ni = 1.0;
	}else{
		Ni = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), preAssetDate);
	}
	double Ti = singleParaDao.GetFeeRateYearDates(invefee,accDate,feePeriod);//计提期间天数
	double Yi = singleParaDao.GetFeeRateYearDates(invefee,accDate,feeRateYearDates);//年基准天数
	//年化收益率
	double Ri = (nav1-nav0)/nav0*Yi/Ti;
	double Hm = 0.0,Pi = 0.0;
	// Example: nav0=1.0, nav1=1.016, Ti=73, Yi=365 gives Ri=0.08, which falls in the 15% tier, so
	// Pi=(0.08-0.05)*0.15=0.0045.
	if (Ri <= 0.05){
		return 0.0;
	}else if (0.05<Ri&&Ri<= 0.1){
		Pi = (Ri-0.05)*0.15;
	}else if (0.1<Ri && Ri<=0.2){
		Pi = (Ri-0.05)*0.2;
	}else if (Ri>0.2){
		Pi = (Ri-0.05)*0.25;
	}
	// Turns the annual rate back into the period's share; continuing the example with Ni=1000
	// gives Hm=1.0*0.0045*1000*73/365=0.9.
	Hm = nav0*Pi*Ni*Ti/Yi;
		return Hm;
	}
}
