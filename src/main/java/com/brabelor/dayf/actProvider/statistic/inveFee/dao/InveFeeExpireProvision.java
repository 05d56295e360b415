/*
 * Computes an at-expiry performance fee for one portfolio class, and accrues nothing unless the
 * accounting date is the fee period's expiry date or early expiry is flagged. It reads zcjz and fe
 * on the fee base date and compares their quotient with the unit value at the period start. It
 * then charges the growth above a benchmark prorated by days. setDbConn must run first, since both
 * helper objects query through that connection.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.Date;

/**
 * 到期计提业绩提成：只在计费期间到期日（或提前到期时的核算日）计提，单位净值增长率超过
 * 按期间天数折算的基准收益率的部分，按到期份额和计提费率计提
 */
public class InveFeeExpireProvision extends InveFeeBaseDao {

	private AssetStatsService assetDao = null;
	private InveFeeBaseDateDao baseDateDao = null;

	public InveFeeExpireProvision() {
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
	 * Falls back to defaultValue when the parameter or its value is null or blank, so an unset
	 * rate reads as 0 and unset year days as 365.
	 */
	private static double paraDouble(InvePara para, double defaultValue) {
		if (para == null || para.getC_PARA_VALUE() == null || para.getC_PARA_VALUE().trim().length() == 0) {
			return defaultValue;
		}
		return YssFun.toDouble(para.getC_PARA_VALUE());
	}

	/**
	 * @param invefee
	 * @param accDate
	 * @param feePeriod 计费期间到期日（yyyy-MM-dd）
	 * @param feeRateYearDates 年计息天数
	 * @param accrualFeeRate 计提费率
	 * @param chargingBaseDate 计费基准日
	 * @param advanceExpire 提前到期（值为1时核算日即为到期日）
	 * @param yieldRate 基准年收益率
	 * @return
	 * @throws Exception
	 */
	public double GetExpireProvision(InveFee invefee, Date accDate, InvePara feePeriod, InvePara feeRateYearDates,
			InvePara accrualFeeRate, InvePara chargingBaseDate, InvePara advanceExpire, InvePara yieldRate)
			throws Exception {
		if (invefee == null) {
			return 0;
		}
		// Only the exact text "1" turns early expiry on, and when it is on the expiry-date check
		// below is skipped altogether.
		boolean isAdvance = advanceExpire != null && "1".equals(advanceExpire.getC_PARA_VALUE());
		Date expireDate = null;
		if (feePeriod != null && feePeriod.getC_PARA_VALUE() != null && feePeriod.getC_PARA_VALUE().trim().length() > 0) {
			expireDate = YssFun.toDate(feePeriod.getC_PARA_VALUE());
		}
		if (!isAdvance && (expireDate == null || YssFun.dateDiff(expireDate, accDate) != 0)) {
			return 0;
		}
		Date baseDate = chargingBaseDate == null ? null : baseDateDao.GetFeeBaseDate(invefee, accDate, chargingBaseDate);
		if (baseDate == null) {
			baseDate = accDate;
		}
		double zcjz = assetDao.assetNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		double fe = assetDao.assetShare(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), baseDate);
		// A zero fe returns 0 before zcjz / fe can divide by zero.
		if (fe == 0) {
			return 0;
		}
		// 期初：上次收费日，没有时为建仓日
		Date startDate = baseDateDao.GetLastFeeDate(invefee, accDate);
		if (startDate == null) {
			startDate = baseDateDao.GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
		}
		double startNav = assetDao.unitNetValue(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), startDate);
		// A zero start unit value is replaced by 1 so the growth rate below never divides by zero.
		if (startNav == 0) {
			startNav = 1;
		}
		double yearDays = paraDouble(feeRateYearDates, 365);
		double days = CalendarUtil.GetTwoDateDifferDates(startDate, baseDate, false);
		// Example: zcjz 1,100,000 and fe 1,000,000 give 1.10, so with startNav 1.00 growth is
		// 0.10. The benchmark is 0.06 × 182 / 365 ≈ 0.0299, and a rate of 0.2 yields 0.0701 ×
		// 1,000,000 × 0.2 ≈ 14,016.
		double growth = (zcjz / fe - startNav) / startNav;
		double benchmark = paraDouble(yieldRate, 0) * days / yearDays;
		return growth > benchmark ? (growth - benchmark) * fe * paraDouble(accrualFeeRate, 0) : 0;
	}
}
