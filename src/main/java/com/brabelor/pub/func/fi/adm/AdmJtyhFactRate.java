/*
 * Solves for a daily effective interest rate by bisection. calcFactRate gets the remaining payment
 * periods from getPayPeriodAfterAccrualDate. Those periods come either from checked rows in
 * T_D_SV_FI_PAY or from a schedule built from the pay frequency. Each period becomes a day count,
 * a daily coupon rate and a remaining principal, and the search looks for the rate at which a
 * compounded value expression reaches zero. calcSbFactRate runs the same kind of search with one
 * flat coupon over the whole horizon. Day counts and daily rates follow the accrual formula in
 * calcN, calcPeriodDays and calcCouponRate, while tolerance and rounding digits are per-portfolio
 * parameters read through the shared conn field.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.LcjxEntityOper;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmJtyhFactRate {

	private Logger logger = LogManager.getLogger(AdmJtyhFactRate.class);

	/**
	 * Used by every query and parameter lookup below and passed to LcjxEntityOper. Nothing here
	 * opens or closes it, so the caller must assign it before calling calcFactRate or
	 * calcSbFactRate.
	 */
	public Connection conn = null;

	/*****************************************************************************
	 * 新方法计算债券实际利率
	 * @param factor
	 * @return
	 */
	public double calcFactRate(FiFactRateFactorBean factor) throws Exception
	{
		// Stays 0 when factor is null, so a zero result can also mean there was no input.
		double factRate = 0;
		if(factor != null){
			LcjxEntityOper lcOper = new LcjxEntityOper(
					factor.getPort(), new java.util.Date());
			lcOper.setDbConn(conn);
			// Each entry is {begin, end, coupon rate in percent, remaining principal} as strings,
			// in begin order. The first begin is moved to the change date.
			List<String[]> remainPayPeriodInfo = getPayPeriodAfterAccrualDate(factor);

			if(remainPayPeriodInfo != null){
				List<double[]> periodDaysAndCouponRate = new ArrayList<double[]>();

				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance()
						.getCache(CacheGroup.SECBASE);

				SecBase sec = secBaseCache.getCacheByKey(factor.getSecCode());

				double[] eachPeriodDaysAndCouponRate = null;

				// Tax is taken off the coupon unless the interest mode is the 'before' mode; a
				// null mode counts as after-tax.
				boolean isAfterInterest = true;
				if (factor.getInterestMode() != null && factor.getInterestMode().equals(
						VocabularyConsts.INTEREST_MODE_BEFORE)) {
					isAfterInterest = false;
				}

				double couponRate = 0;
				Date periodBeginDate;
				Date periodEndDate;
				double originCouponRate = 0;
				double restMoney = 0;
				// couponRate carries over between iterations. It is set in the first period and
				// re-read later only when the accrual mode is FI_FT, so in any other mode every
				// later period reuses the first period's rate.
				for (int i = 0; i < remainPayPeriodInfo.size(); i++) {
					String[] onePeriodInfo = remainPayPeriodInfo.get(i);
					
					periodBeginDate = YssFun.parseDate(onePeriodInfo[0]);
					periodEndDate = YssFun.parseDate(onePeriodInfo[1]);
					originCouponRate = YssFun.toDouble(onePeriodInfo[2]);
					restMoney = YssFun.toDouble(onePeriodInfo[3]);
					if (i == 0) {
						couponRate = originCouponRate;
						if (isAfterInterest) {
							couponRate = YssD.mul(couponRate, YssD.sub(1.0, factor.getTaxRate()));
						}
						// For linked or base floating securities the linked rate replaces the
						// value just computed, and that includes its tax adjustment.
						if (sec.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_LIKED)
								|| sec.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_BASE)) {
							couponRate = lcOper.getLinkedRate(sec, factor.getChangeDate());

						}
					} else if ("FI_FT".equals(factor.getAccrualMode())) {
						couponRate = originCouponRate;
						if (isAfterInterest) {
							couponRate = YssD.mul(couponRate, YssD.sub(1.0, factor.getTaxRate()));
						}
					}
					eachPeriodDaysAndCouponRate = new double[3];
					// 计算应付周期天数
					eachPeriodDaysAndCouponRate[0] = calcPeriodDays(
							factor.getAccrualFormula(), periodBeginDate, periodEndDate);
					// 首期：开始日期取本期起息日，30E/360 时天数减一天
					if (i == 0) {
						// The day count above used the stored start, which is the change date for
						// the first period. The daily rate is then derived over the period
						// starting at the current period begin date, which matters for the A/A
						// formulas that divide by the period's own length.
						periodBeginDate = factor.getCurPeriodBeginDate();
						if (factor.getAccrualFormula().equalsIgnoreCase(
								VocabularyConsts.FI_30E_360)) {
							// calcPeriodDays adds the closing day for 30E/360 but calcN does not.
							// Since the first period starts on the change date, removing one day
							// keeps the summed period days in line with N.
							eachPeriodDaysAndCouponRate[0] -= 1;
						}
					}
					// 计算本周期的日利率
					eachPeriodDaysAndCouponRate[1] = calcCouponRate(
							factor.getAccrualFormula(), couponRate, periodBeginDate, periodEndDate, factor.getPayFrequency());
					// 增加剩余本金要素
					eachPeriodDaysAndCouponRate[2] = restMoney;

					periodDaysAndCouponRate.add(eachPeriodDaysAndCouponRate);
				}

				double yzj = factor.getYzj();
				double cbsl = factor.getCbsl();

				double p = yzj;

				String CZ_DIGIT = "AO_ZQ_TYF_001_003";

				// Variety codes starting with LC read the AO_FB parameters and all others read
				// AO_ZQ; the _003 key gives the tolerance digits.
				if (sec.getC_SEC_VAR_CODE().startsWith("LC")) {
					CZ_DIGIT = "AO_FB_TYF_001_003";
				} else {
					CZ_DIGIT = "AO_ZQ_TYF_001_003";
				}

				String param = AdmFactRate.getParamValue(conn,
						factor.getPort(), CZ_DIGIT, factor.getChangeDate());

				// Default exponent: with no parameter the search stops once |PT| is below 10^-8.
				int point = 8;

				if (param != null) {
					point = YssFun.toInt(param);
				}
				
				// Principal for every period unless the per-period parameter read below equals
				// VocabularyConsts.ZHEN.
				BigDecimal faceValue = new BigDecimal(factor.getRemainMoney()) ;
					
				// N is the day count from the change date to the bond end date and serves as the
				// exponent for the whole horizon.
				double N = calcN(factor.getAccrualFormula(), factor.getChangeDate(),
						factor.getBondEndDate());
				
				double compareValue = YssD.pow(10d, -point);

				BigDecimal PT = new BigDecimal(p);
				// Bracket for the daily rate, -1/365 to 4/365, which is -100% to 400% a year in
				// simple terms.
				double max = YssD.div(4, 365);
				double min = YssD.div(-1, 365);
				int i = 0;
				// Any value other than VocabularyConsts.ZHEN, including null from the lookup,
				// leaves every period on factor.getRemainMoney().
				String wlhbValue = "0";
				if (sec.getC_SEC_VAR_CODE().startsWith("LC")) {
					wlhbValue = AdmFactRate.getParamValue(
							conn, factor.getPort(), ParamsConsts.AO_FB_TYF_WLHB,
							factor.getChangeDate());
				} else {
					wlhbValue = AdmFactRate.getParamValue(
							conn, factor.getPort(), ParamsConsts.AO_ZQ_TYF_WLHB,
							factor.getChangeDate());
				}
				// 二分法求解实际利率
				do {

					// The midpoint is tested on each pass. The condition checks ++i after the
					// body, so it runs at most 41 times, and the bracket width shrinks to 5/365
					// divided by 2^41.
					factRate = YssD.div(YssD.add(max, min), 2);

					double ts = 0;
					// PT starts as yzj/cbsl compounded over N days. Each period then adds
					// principal × (r − daily coupon) × ((1+r)^(N−ts) − (1+r)^(N−ts−days)) / r,
					// where ts is the number of days used by earlier periods.
					PT = YssD.mulD(YssD.div(yzj, cbsl),
							YssD.pow(YssD.add(1, factRate), N));

					for (double[] oneValue : periodDaysAndCouponRate) {

						// 参数启用时，各期间使用该期间的剩余本金
						if(VocabularyConsts.ZHEN.equals(wlhbValue)) {
							// faceValue is not reset between passes, but while the parameter is on
							// it is reassigned for every period, so no earlier period's principal
							// is reused.
							faceValue = new BigDecimal(oneValue[2]) ;
						}
						
						PT = YssD.addD(PT, YssD.mulD(faceValue,YssD.
								subD(factRate, oneValue[1]),
								YssD.divD(YssD.sub(YssD.powD(YssD.addD(1, factRate),
										YssD.subD(N, ts)),
										YssD.powD(
												YssD.addD(1, factRate),
												YssD.subD(N, ts, oneValue[0]))), factRate)));

						ts = YssD.add(ts, oneValue[0]);

					}

					// A positive PT moves the upper bound down to the tested midpoint; zero or
					// negative moves the lower bound up.
					if (PT.compareTo(BigDecimal.ZERO) > 0) {
						max = YssD.div(YssD.add(max, min), 2);
					} else {
						min = YssD.div(YssD.add(max, min), 2);
					}

				} while (++i <= 40 && PT.abs().compareTo(new BigDecimal(compareValue)) >= 0);
				
				String SJLV_DIGIT = "AO_ZQ_TYF_001_002";

				if (sec.getC_SEC_VAR_CODE().startsWith("LC")) {
					SJLV_DIGIT = "AO_FB_TYF_001_002";
				} else {
					SJLV_DIGIT = "AO_ZQ_TYF_001_002";
				}

				param = AdmFactRate.getParamValue(conn,
						factor.getPort(), SJLV_DIGIT, factor.getChangeDate());

				if (param != null) {
					// The rounded value is the last midpoint tested, not the bracket after its
					// final update. Decimals come from the _002 parameter, or 12 without it.
					factRate = YssD.round(factRate, YssFun.toInt(param));
				} else {
					factRate = YssD.round(factRate, 12);
				}
			}

		}
		//5. 返回实际利率

		return factRate;
	}

	/**
	 * 计算商贷实际利率
	 * @param factor
	 * @return
	 * @throws Exception
	 */
	public double calcSbFactRate(FiFactRateFactorBean factor) throws Exception{
		double factRate = 0;
		double yzj = factor.getYzj();
		double cbsl = factor.getCbsl();
		// Used as the single principal for the whole horizon; calcSbFactRate has no per-period
		// principal.
		double faceValue = factor.getRemainMoney();//剩余本金
		double couponRate = factor.getCouponRate();
		boolean isAfterInterest = true;
		if (factor.getInterestMode() != null && factor.getInterestMode().equals(
				VocabularyConsts.INTEREST_MODE_BEFORE)) {
			isAfterInterest = false;
		}

		// Same after-tax rule as calcFactRate, with no floating-rate substitution here.
		if (isAfterInterest) {
			couponRate = YssD.mul(couponRate, YssD.sub(1.0, factor.getTaxRate()));
		}

		SecBaseCache secCache = (SecBaseCache) CacheManager
				.getInstance().getCache(CacheGroup.SECBASE);

		SecBase secBase = secCache.getCacheByKey(factor.getSecCode());

		String CZ_DIGIT = "AO_ZQ_TYF_001_003";

		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			CZ_DIGIT = "AO_FB_TYF_001_003";
		} else {
			CZ_DIGIT = "AO_ZQ_TYF_001_003";
		}

		String param = AdmFactRate.getParamValue(conn,
				factor.getPort(), CZ_DIGIT, factor.getChangeDate());

		int point = 8;

		if (param != null) {
			point = YssFun.toInt(param);
		}

		double compareValue = YssD.pow(10d, -point);

		double N = calcN(factor.getAccrualFormula(), factor.getChangeDate(),
				factor.getBondEndDate());

		// The bracket is held in annual percent and Y = (max+min)/2/36500. The first trial is
		// therefore (100 − 99)/73000 ≈ 1.37e-5 per day.
		double max = 100d;

		double min = -99d;

		double p = 0;

		double Y = 0;

		do {

			Y = YssD.div(YssD.add(max, min), 73000);

			// This is the one-period form of the calcFactRate sum: yzj/cbsl·(1+Y)^N + principal ×
			// (Y − coupon/36500) × ((1+Y)^N − 1)/Y.
			p = YssD.add(
					YssD.mul(YssD.div(yzj, cbsl),
							YssD.pow(YssD.add(1, Y), N)),
							YssD.mul(faceValue,
									YssD.sub(Y, YssD.div(couponRate, 36500)),
									YssD.div(YssD.sub(YssD.pow(
											YssD.add(1, Y), N), 1), Y)));

			// There is no pass cap. The loop ends when |p| drops below the tolerance or when max
			// and min become equal in double arithmetic.
			if (p > 0) {
				max = YssD.div(YssD.add(max, min), 2);
			} else {
				min = YssD.div(YssD.add(max, min), 2);
			}

		} while (YssD.sub(max, min) != 0
				&& Math.abs(p) >= compareValue);

		String SJLV_DIGIT = "AO_ZQ_TYF_001_002";

		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			SJLV_DIGIT = "AO_FB_TYF_001_002";
		} else {
			SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		}

		param = AdmFactRate.getParamValue(conn,
				factor.getPort(), SJLV_DIGIT, factor.getChangeDate());

		if (param != null) {
			// Y is the last midpoint evaluated, rounded like calcFactRate's result.
			factRate = YssD.round(Y, YssFun.toInt(param));
		} else {
			factRate = YssD.round(Y, 12);
		}
		return factRate;
	}

	/**
	 * 计算应付利息期间债券利率
	 *
	 * @param accrualFormula
	 *            应计天数公式
	 * @param couponRate
	 *            债券利率
	 * @param periodBeginDate
	 *            付息周期开始日期
	 * @param periodEndDate
	 *            付息周期结束日期
	 * @param payFrequency 付息频率
	 * @return
	 */
	private double calcCouponRate(String accrualFormula,
			double couponRate, Date periodBeginDate, Date periodEndDate, String payFrequency) {
		// Returns a daily decimal rate from a percent coupon. It stays 0 when any argument is null
		// or the formula matches none below.
		double periodCouponRate = 0.0;
		if (accrualFormula != null && periodBeginDate != null && periodEndDate != null && payFrequency != null) {
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_A)
					|| accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_A_A_BOND)
					|| accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_A_A_BONDF)) {
				// Inclusive day count of the period, read only by the two bond A/A variants.
				int days = YssFun.dateDiff(periodBeginDate, periodEndDate) + 1;
				if (accrualFormula
						.equalsIgnoreCase(VocabularyConsts.FI_A_A)) {

					// The count is capped at 1, so the divisor is 36500 or 36600; a 3% coupon
					// gives 3/36500 or 3/36600.
					int times = AdmFactRate.calcTimes2And29(periodBeginDate,
							YssFun.addYear(periodBeginDate, 1));
					times = times >= 1 ? 1 : times;
					periodCouponRate = YssD.div(couponRate, 365 * 100 + times
							* 100);
				}
				if (accrualFormula
						.equalsIgnoreCase(VocabularyConsts.FI_A_A_BOND)
						|| accrualFormula
						.equalsIgnoreCase(VocabularyConsts.FI_A_A_BONDF)) {

					// Months from begin to the day after end, so a period ending the day before
					// the same date six months later counts 6. A result of zero is raised to 1.
					int months = YssFun.monthDiff(periodBeginDate, YssFun.addDay(periodEndDate, 1));
					months = months == 0 ? 1 : months;
					// Short periods with one-off or QT frequency spread the whole coupon over
					// their days; other periods are pro-rated by months/12. For example, 6 months,
					// 181 days and 3% gives 3×6/12/18100 ≈ 8.29e-5.
					if (months < 12 && (payFrequency.equals(VocabularyConsts.FI_ONCE) ||
							payFrequency.equals(VocabularyConsts.FI_QT))) {
						periodCouponRate = YssD.div(couponRate, days * 100);
					} else {
						periodCouponRate = YssD.div(YssD.div(YssD.mul(couponRate, months), 12), days * 100);
					}

				}
			}
			// The remaining formulas use a fixed year: 36500 for A/365 and A/365F, 36000 for
			// A/360, 30/360 and 30E/360.
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365)) {
				periodCouponRate = YssD.div(couponRate, 36500.0);
			}

			if (accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) {
				periodCouponRate = YssD.div(couponRate, 36500.0);
			}

			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_360)) {
				periodCouponRate = YssD.div(couponRate, 36000.0);
			}

			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) {
				periodCouponRate = YssD.div(couponRate, 36000.0);
			}

			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30E_360)) {
				periodCouponRate = YssD.div(couponRate, 36000.0);
			}

		}
		return periodCouponRate;
	}

	/**
	 * Counts days from accrualDate to bondEndDate and returns 0 if any argument is null. 30/360
	 * counts inclusively and 30E/360 omits the +1. A/365F subtracts AdmFactRate.calcTimes2And29
	 * over the range, and every other formula uses actual days plus one.
	 */
	private double calcN(String accrualFormula, Date accrualDate,
			Date bondEndDate) {
		double N = 0.0;
		if (accrualFormula != null && accrualDate != null && bondEndDate != null) {
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) {
				int daysEndDate = 0;
				// Example: dates one year and two months apart, day 10 to day 9, give 360 + 60 +
				// (9 − 10 + 1) = 420.
				daysEndDate = 360
						* (YssFun.getYear(bondEndDate) - YssFun
								.getYear(accrualDate))
						+ 30
						* (YssFun.getMonth(bondEndDate) - YssFun
								.getMonth(accrualDate))
						+ (YssFun.getDay(bondEndDate) - YssFun
								.getDay(accrualDate) + 1);
				N = daysEndDate;
			} else if (accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_30E_360)) {
				int daysEndDate = 0;
				daysEndDate = 360
						* (YssFun.getYear(bondEndDate) - YssFun
								.getYear(accrualDate))
						+ 30
						* (YssFun.getMonth(bondEndDate) - YssFun
								.getMonth(accrualDate))
						+ (YssFun.getDay(bondEndDate) - YssFun
								.getDay(accrualDate));
				N = daysEndDate;
			} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) {
				N = YssFun.dateDiff(accrualDate, bondEndDate) + 1
						- AdmFactRate.calcTimes2And29(accrualDate, bondEndDate);
			} else {
				N = YssFun.dateDiff(accrualDate, bondEndDate) + 1;
			}
		}
		return N;
	}

	/**
	 * 计算应付利息期间天数
	 *
	 * @param accrualFormula
	 *            应计天数公式
	 * @param periodBeginDate
	 *            付息周期开始日期
	 * @param periodEndDate
	 *            付息周期结束日期
	 * @return
	 */
	private double calcPeriodDays(String accrualFormula, Date periodBeginDate, Date periodEndDate) {
		// Same rules as calcN, except that 30E/360 also adds the closing day here; calcFactRate
		// removes that day for the first period.
		double days = 0.0;
		if (accrualFormula != null && periodBeginDate != null && periodEndDate != null) {
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) {
				int daysEndDate = 0;
				daysEndDate = 360
						* (YssFun.getYear(periodEndDate) - YssFun
								.getYear(periodBeginDate))
						+ 30
						* (YssFun.getMonth(periodEndDate) - YssFun
								.getMonth(periodBeginDate))
						+ (YssFun.getDay(periodEndDate) - YssFun
								.getDay(periodBeginDate) + 1);
				days = daysEndDate;
			} else if (accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_30E_360)) {
				int daysEndDate = 0;
				daysEndDate = 360
						* (YssFun.getYear(periodEndDate) - YssFun
								.getYear(periodBeginDate))
						+ 30
						* (YssFun.getMonth(periodEndDate) - YssFun
								.getMonth(periodBeginDate))
						+ (YssFun.getDay(periodEndDate) - YssFun.
								getDay(periodBeginDate) + 1);
				days = daysEndDate;
			} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) {
				days = YssFun.dateDiff(periodBeginDate, periodEndDate) + 1
						- AdmFactRate.calcTimes2And29(periodBeginDate,
								periodEndDate);
			} else {
				days = YssFun.dateDiff(periodBeginDate, periodEndDate) + 1;
			}
		}
		return days;
	}


	/**
	 * Builds the periods from the change date to the bond end date. Stored periods are kept only
	 * if, after dropping any that end past the bond end date, the last one ends exactly on it.
	 * Otherwise the schedule is regenerated from the pay frequency. Returns null only for a null
	 * factor.
	 */
	private List<String[]> getPayPeriodAfterAccrualDate(
			FiFactRateFactorBean factor) throws Exception {
		List<String[]> payPeriodInfo = null;
		// Only consulted to find period ends for the QN, YN and MN frequencies.
		AdmFiHistoryPay history = new AdmFiHistoryPay();
		if(factor != null){
			List<String[]> yetHavePeriod = getYetHavePayPeriod(factor.getSecCode(), factor.getChangeDate());
			if (yetHavePeriod!=null&&yetHavePeriod.size() != 0)// 如果计息日在存续期内，那么肯定有剩余的利息分段信息
			{
				// The query orders by begin date, so the first row contains or follows the change
				// date; its start is moved to the change date.
				yetHavePeriod.get(0)[0] = YssFun.formatDate(factor.getChangeDate());
				payPeriodInfo = new ArrayList<String[]>();
				// 过滤掉结束日期晚于债券到期日的期间
				for(int i=0;i<yetHavePeriod.size();i++){
					if(YssFun.toDate(yetHavePeriod.get(i)[1]).after(factor
							.getBondEndDate())){
						// The decrement keeps the index on the element that shifted into the
						// removed slot.
						yetHavePeriod.remove(i);
						i--;
					}
				}

				payPeriodInfo.addAll(yetHavePeriod);
			}


			if(payPeriodInfo == null){
				payPeriodInfo = new ArrayList<String[]>();
			}
			Date maxEndDate = null;
			String couponRate = null;
			if(payPeriodInfo.size() != 0) {
				maxEndDate = YssFun.parseDate(payPeriodInfo.get(payPeriodInfo.size() - 1)[1]);
				// couponRate is set only when stored periods exist, which is the only case that
				// reaches the override below.
				couponRate = Double.toString(factor.getCouponRate());
			}
			if (maxEndDate != null) {
				if (maxEndDate.compareTo(factor.getBondEndDate()) == 0) {
					if (!"FI_FT".equals(factor.getAccrualMode())) {
						// payPeriodInfo holds these same arrays, so this rewrites the returned
						// rates: outside FI_FT every stored rate becomes factor's coupon rate.
						for (String[] remainPeriod : yetHavePeriod) {
							remainPeriod[2] = couponRate;
						}
					}
					return payPeriodInfo;
				}
			}

			Date beginDate = factor.getCurPeriodBeginDate();
			couponRate = String.valueOf(factor.getCouponRate());
			//根据本期起息日以及付息频率，生成剩余所有付息周期；自定义付息频率以“|”分割
			payPeriodInfo.clear();
			boolean isDo = true;
			String payPrequency = factor.getPayFrequency();
			Date periodEndDate = null;
			// The loop stops only when a period ends exactly on the bond end date; the clip below
			// brings any later end back to that date.
			while(isDo){
				if((periodEndDate != null) && (periodEndDate.compareTo
						(factor.getBondEndDate()) == 0)){
					isDo = false;
					break;
				}
				// The frequency checks are independent ifs, so when more than one matches, the
				// last one sets periodEndDate.
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_1M)) {
					periodEndDate = YssFun.addDay(YssFun
							.addMonth(beginDate, 1), -1);
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_3M)) {
					periodEndDate = YssFun.addDay(YssFun
							.addMonth(beginDate, 3), -1);
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_HALF_Y)) {
					periodEndDate = YssFun.addDay(YssFun
							.addMonth(beginDate, 6), -1);
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_1Y)) {
					periodEndDate = YssFun.addDay(YssFun
							.addYear(beginDate, 1), -1);
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_4M)) {
					periodEndDate = YssFun.addDay(YssFun
							.addMonth(beginDate, 4), -1);
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_ONCE) || payPrequency.equalsIgnoreCase(VocabularyConsts.FI_QT)) {
					periodEndDate = factor.getBondEndDate();
				}
				if (payPrequency.equalsIgnoreCase(VocabularyConsts.FI_1W)) {
					periodEndDate = YssFun.addDay(YssFun
							.addDay(beginDate, 7), -1);
				}
				if(payPrequency.contains(VocabularyConsts.FI_CUSTOM)){
					String pf = factor.getPayFrequency();
					// The text between the first and last '|' is a day count. A count of 10 makes
					// each period end at begin + 10 − 1, which is 10 days inclusive.
					int pfInt =  Integer.parseInt(pf.substring(pf.indexOf("|")+1 ,pf.
							lastIndexOf("|")));//天数的话 " | "分割

					periodEndDate = YssFun.addDay(YssFun
							.addDay(beginDate, pfInt), -1);
				}

				if(payPrequency.contains(VocabularyConsts.FI_QN)) {//每季度的第n天，预期修改结束日期
					// Calls AdmFiHistoryPay.getFxDate, not this class's getFxDate.
					periodEndDate = history.getFxDate(payPrequency,beginDate);
				}

				if(payPrequency.contains(VocabularyConsts.FI_YN)) {//每年的第n天，预期修改结束日期
					periodEndDate = history.getFxDate(payPrequency,beginDate);
				}

				if(payPrequency.contains(VocabularyConsts.FI_MN)) {//每月第n天，预期修改结束日期
					periodEndDate = history.getFxDate(payPrequency,beginDate);
				}

				if(periodEndDate != null){
					if(periodEndDate.after(factor.getBondEndDate())){
						periodEndDate = factor.getBondEndDate();
					}
				}
				// Every generated period carries factor's coupon rate and remaining principal, so
				// principal varies by period only when stored rows are used.
				String[] onePeriod = new String[4];
				onePeriod[0] = YssFun.formatDate(beginDate);
				onePeriod[1] = YssFun.formatDate(periodEndDate);
				onePeriod[2] = couponRate;
				onePeriod[3] = factor.getRemainMoney() + "";

				payPeriodInfo.add(onePeriod);
				// The next period starts the day after this one ends, so periods follow each other
				// without gaps.
				beginDate = YssFun.addDay(periodEndDate, 1);
			}
			if (payPeriodInfo.size() != 0
					&& YssFun.parseDate(payPeriodInfo.get(0)[0]).compareTo(factor.getChangeDate()) != 0) {
				// Generation starts at the current period begin date; moving the first start to
				// the change date matches the horizon that calcN measures.
				payPeriodInfo.get(0)[0] = YssFun.formatDate(factor.getChangeDate());
			}

			return payPeriodInfo;

		}
		return payPeriodInfo;
	}

	/*
	 * 根据按季度、年或月第n天的付息频率，计算本期付息结束日期
	 * @param payFrequency
	 * @param curBeginRateDay
	 * @return
	 * @throws Exception
	 */
	public Date getFxDate(String payFrequency, Date curBeginRateDay) throws Exception {
		String pf = payFrequency;
		// Text before the first '|' is the type and everything after it is the day number n.
		// Without a '|', indexOf returns -1 and substring(0, -1) throws.
		String pl = pf.substring(0,pf.indexOf("|"));	//付息频率类型
		int pfInt = Integer.parseInt(pf.substring(pf.indexOf("|") + 1));// “|”后的数字为几号
		Date date1 = null;
		Date date2 = null;
		Date date = null;

		if (VocabularyConsts.FI_QN.equalsIgnoreCase(pl)) {//每季度的第n天
			date1 = DateUtil.getFirstNatureDayOnQuarterEnd(curBeginRateDay);
			// HolidaysAide is given an offset of n − 2 in natural days from date1. A target
			// strictly after the current begin is used; otherwise the date moves three months on.
			date2 = HolidaysAide.getTargetDateOnHoliday(date1, "CN", pfInt - 2, "DATETYPE_NATURE");
			if (date2.after(curBeginRateDay)) {//目标日期在当前起息日之后，则取本期
				date = date2;
			} else {
				date = YssFun.addMonth(date2, 3);
			}
		}
		// Unlike the quarter check, type matching here and for MN is case-sensitive.
		if (VocabularyConsts.FI_YN.equals(pl)) {//每年的第n天
			date1 = DateUtil.getFirstNatureDayOnYearEnd(curBeginRateDay);
			date2 = HolidaysAide.getTargetDateOnHoliday(date1, "CN", pfInt - 2, "DATETYPE_NATURE");
			if (date2.after(curBeginRateDay)) {
				date = date2;
			} else {
				date = YssFun.addYear(date1 , 1);
			}
		}
		if (VocabularyConsts.FI_MN.equals(pl)) {
			Date one = DateUtil.getFirstNatureDayOnMonth(curBeginRateDay);//这个是当前月份第一天
			date1 = HolidaysAide.getTargetDateOnHoliday(one, "CN", pfInt-2, "DATETYPE_NATURE");//这个是本月的第n天所在日期
			// A target on the begin date itself is accepted here, whereas the quarter and year
			// cases need a strictly later date.
			if (date1.after(curBeginRateDay)||date1.equals(curBeginRateDay)) {//当前起息日不晚于目标日期
				date = date1;
			} else {//当前起息日晚于目标日期，顺延到下个月
				date = YssFun.addMonth(one, 1);
			}
		}
		// Null when the type matches none of the three.
		return date;
	}

	/**
	 * 根据证券代码以及计息起始日，查询已经存在的付息周期信息（包括利率，开始结束日期，剩余本金）
	 *
	 * @param secCode
	 *            证券代码
	 * @param accrualDate
	 *            计息起始日期
	 * @return list 日期以及利息
	 */
	private List<String[]> getYetHavePayPeriod(String secCode,
	                                           Date accrualDate) throws Exception {
		//存放付息期间信息
		List<String[]> payPeriod = null;
		// Returns null, not an empty list, for null arguments or when no row matches; the caller
		// checks for both.
		if(secCode != null && accrualDate != null){

			PreparedStatement pst = null;
			ResultSet rs = null;
			// Selects checked rows (N_CHECK_STATE = 1) for the security that either start after
			// the accrual date or span it.
			String sql = "SELECT D_BEGIN, D_END, N_COUP_RATE,N_REM_COR"
					+ " FROM T_D_SV_FI_PAY WHERE N_CHECK_STATE = 1 " //审核状态
					+ " AND C_SEC_CODE = ?"
					+ " AND (D_BEGIN > ? OR ( D_BEGIN <= ? AND D_END >= ?))"
					+ " ORDER BY D_BEGIN";
			try {
				pst = conn.prepareStatement(sql);

				pst.setString(1, secCode);
				//开始日期在计息日之后，或包含计息日的期间
				pst.setDate(2, YssFun.toSqlDate(accrualDate));
				pst.setDate(3, YssFun.toSqlDate(accrualDate));
				pst.setDate(4, YssFun.toSqlDate(accrualDate));

				rs = pst.executeQuery();
				while (rs.next()) {
					if (payPeriod == null) {
						payPeriod = new ArrayList<String[]>();
					}
					String[] period = new String[4];
					// java.sql.Date.toString yields yyyy-mm-dd, which the caller parses back with
					// YssFun.
					period[0] = rs.getDate("D_BEGIN").toString();
					period[1] = rs.getDate("D_END").toString();
					period[2] = String.valueOf(rs.getDouble("N_COUP_RATE"));
					period[3] = String.valueOf(rs.getDouble("N_REM_COR"));
					payPeriod.add(period);
				}
			} catch (SQLException e) {
				logger.log("债券实际利率计算：从债券历史付息表中查询已经存在付息期间信息出错", e);
				// The error is logged and rethrown, so calcFactRate fails instead of falling back
				// to a generated schedule.
				throw e;
			} finally {
				/*--- 关闭结果集和语句 ------*/
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}

		return payPeriod;
	}
}
