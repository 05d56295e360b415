/*
 * Computes a performance fee on the part of the return over the high level that beats yieldRate
 * prorated by the days since the last fee date, or since the build date when there is none. The
 * fee is scaled by the high level, fe and the rate. setDbConn must run first so both helpers query
 * through the same connection.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.Date;

/**
 * 超额部分高水位业绩报酬：自上次收费日起，单位净值相对高水位的收益率超过基准收益率（按天数折算）的部分，
 * 按高水位、份额和计提比例计提
 */
public class InveFeeHighLevelPart extends InveFeeBaseDao {

	private AssetStatsService assetDao = null;
	private InveFeeBaseDateDao baseDateDao = null;

	public InveFeeHighLevelPart() {
		this.assetDao = new AssetStatsService();
		this.baseDateDao = new InveFeeBaseDateDao();
	}

	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		this.assetDao.setDbConn(conn);
		this.baseDateDao.setDbConn(conn);
	}

	/**
	 * @param invefee
	 * @param accDate
	 * @param chargingBaseDate 计费基准日
	 * @param accrualFeeRate 计提比例
	 * @param yieldRate 基准年收益率
	 * @return
	 * @throws Exception
	 */
	public double GetHighLevelPart(InveFee invefee, Date accDate, InvePara chargingBaseDate, double accrualFeeRate,
			double yieldRate) throws Exception {
		if (invefee == null) {
			return 0;
		}
		Date baseDate = chargingBaseDate == null ? null : baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		if (baseDate == null) {
			baseDate = accDate;
		}
		Date lastFeeDate = baseDateDao.GetLastFeeDate(invefee, accDate);
		if (lastFeeDate == null) {
			lastFeeDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
		}
		double days = CalendarUtil.GetTwoDateDifferDates(lastFeeDate, baseDate, false);
		// Zero or negative days, such as a base date on or before the start date, accrue nothing.
		if (days <= 0) {
			return 0;
		}
		double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (fe == 0) {
			return 0;
		}
		double nav = zcjz / fe;
		double highLevel = assetDao.getHistoryMaxNavByYJBC(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		if (highLevel == 0) {
			highLevel = 1;
		}
		// 区间收益率超过按天数折算的基准收益率的部分
		double excess = (nav - highLevel) / highLevel - yieldRate * days / 365;
		return excess > 0 ? excess * highLevel * fe * accrualFeeRate : 0;
	}
}
