/*
 * Computes a bond's effective interest rate from a FiFactRateFactorBean by solving full price
 * against future cash flows. calcFactRate counts total and already-paid coupons, measures the days
 * to maturity and reads the leap-day (tyfStr) and day-rate (dayRateMode) parameters for the
 * portfolio and change date. It then picks a one-period simple formula, a single-payment compound
 * formula or a bisection search over several cash flows. Each formula has an annual variant and a
 * per-day variant, the latter used when dayRateMode is "1". Every parameter lookup goes through
 * the shared conn, so it must be set before any call, and securities whose variety code starts
 * with "LC" read AO_FB_ codes instead of AO_ZQ_ codes.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActHelp;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.ReflectionUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.wltea.expression.ExpressionEvaluator;
import org.wltea.expression.PreparedExpression;
import org.wltea.expression.datameta.Variable;

/**
 * 人民银行调整实际利率工具类<br/>
 */
public class AdmRmyhFactRate {

	/**
	 * Shared by every parameter lookup and payment-history query in this class, so it must be set
	 * before any calculation method is called.
	 */
	public Connection conn = null;
	/**
	 * Leap-day switch read by calcFactRate and reused by calcRemainDays and calcYearDays. When it
	 * is empty or "0", remaining-day counts drop each 29 February; calcYearDays only loads it when
	 * it is still empty.
	 */
	public String tyfStr = null;

	/** 日计提利率版本 */
	public String dayRateMode = null;

	/**
	 * 根据剩余付息次数及剩余天数选择算法计算实际利率
	 * 
	 * @return
	 * @throws Exception
	 */
	public double calcFactRate(FiFactRateFactorBean factor)
			throws Exception {

		double factRate = 0;
		/**
		 * 计算总付息期数
		 */
		int totalPayTimes = AdmFiHistoryPay.calcFiTotalPayTimes(conn,
				factor.getSecCode(), factor.getBondEndDate());
		/**
		 * 计算截至变动日已付息次数
		 */
		int alreadyPayTimes = AdmFiHistoryPay.calcFiAlreadyPayTimes(conn,
				factor.getSecCode(), factor.getChangeDate());
		/**
		 * 剩余付息次数
		 */
		int restPayTimes = totalPayTimes - alreadyPayTimes;
		double days = 0;
		// The +1 counts both the change date and the bond end date, so the period from the change
		// date through maturity is inclusive.
		days = YssFun.dateDiff(factor.getChangeDate(),
				factor.getBondEndDate()) + 1;

		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
				.getSecCode());
		
		// The "LC" prefix on the security variety code switches every parameter code in this class
		// from the AO_ZQ_ family to the AO_FB_ family.
		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			tyfStr = AdmFactRate.getParamValue(conn,
					factor.getPort(), "AO_FB_TYF_001_005", factor
							.getChangeDate());
		} else {
			tyfStr = AdmFactRate.getParamValue(conn,
					factor.getPort(), "AO_ZQ_TYF_001_005", factor
							.getChangeDate());
		}

		/** 日计提利率版本 */
        String TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
            TYF_JQTLV = "AO_FB_TYF_JQLV";
        } else {
            TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
        }
        // A value of "1" selects the per-day variants (the T methods); any other value, including
        // null, selects the annualised ones.
        dayRateMode = AdmFactRate.getParamValue(conn,
                factor.getPort(), TYF_JQTLV, factor.getChangeDate());
        /**
         * 根据逻辑来确定剩余期间
         * 当“实际利率-AO_ZQ_TYF_001_005” 为FALSE时，剩余期间中的闰日不计算进去<br/>
         */
        if (StringUtil.IsNullOrEmptyT(tyfStr) || "0".equals(tyfStr)) {
            // This adjusted day count only feeds the 365-day tests below. For example, 2023-03-01
            // through 2024-02-29 gives 366 days less one leap day, which is 365, so the bond
            // counts as maturing within a year.
            days -= AdmFactRate.calcTimes2And29(factor.getChangeDate(),
                    factor.getBondEndDate());
        }

		/**
		 * 到期一次计提、只剩一期付息，或一年内到期的一次付息：按单期公式计算实际利率
		 */
		if (factor.getAccrualMode().equalsIgnoreCase("FI_DC") || 
				(restPayTimes == 1 && totalPayTimes != 1)
				|| (days <= 365 && totalPayTimes == 1)) {
			
			// This branch is reached for FI_DC accrual, for the last payment of a multi-payment
			// bond, or for a single-payment bond maturing within 365 days. The blocks below are
			// separate ifs, so a later matching block overwrites this result.
			if ("1".equals(dayRateMode)) {
				factRate = calcFactRateOnOneT(factor);
			} else {
				factRate = calcFactRateOnOne(factor);
			}
		}
		/**
		 * 当只剩下一次付息，并且到期日大于一年，根据以下公式计算实际利率：
		 * 债券全价=到期兑付的总现金流/(1+实际利率）^（剩余回款周期/回款周期）
		 */
		if (totalPayTimes == 1) {
			// A single-payment bond with more than 365 days left replaces any one-period result
			// computed above, including the FI_DC case.
			if (days > 365) {
				if ("1".equals(dayRateMode)) {
					factRate = calcFactRateOnPayOnceT(factor);
				} else {
					factRate = calcFactRateOnPayOnce(factor);
				}
			}
		}
		/**
		 * 当剩余期数大于1期的时候，按如下公式计算实际利率：
		 * 债券全价=∑未来现金流/(1+实际利率）^（剩余回款周期/回款周期）
		 */
		if (totalPayTimes != 1 && restPayTimes > 1) {
			// With more than one payment left on a multi-payment bond, the bisection result wins
			// over anything set above.
			if ("1".equals(dayRateMode)) {
				factRate = calcFactRateOnRPTBeyondOnceT1(factor, restPayTimes);
			} else {
				factRate = calcFactRateOnRPTBeyondOnce(factor, restPayTimes);
			}
		}
		// Stays 0 when no block matched, for example a multi-payment bond with no remaining
		// payments that is not FI_DC.
		return factRate;
	}

	/**
	 * 日计提利率版本：当剩余期数大于 1 期的时候，用二分法求解实际利率：<br>
	 * 债券全价=∑未来现金流/(1+实际利率）^剩余天数
	 * 
	 * @return
	 * @throws Exception
	 */
	private double calcFactRateOnRPTBeyondOnceT1(FiFactRateFactorBean factor, int restPayTimes) throws Exception {
		double factRate = 0;
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
				.getSecCode());

		String CZ_DIGIT = "AO_ZQ_TYF_001_003";
		if (factor != null) {
			if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				CZ_DIGIT = "AO_FB_TYF_001_003";
			} else {
				CZ_DIGIT = "AO_ZQ_TYF_001_003";
			}
			String paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), CZ_DIGIT, factor.getChangeDate());
			// Convergence precision in decimal places, default 8, so pv must fall within 1e-8 of
			// zero.
			int point = 8;
			if (paramValue != null) {
				point = YssFun.toInt(paramValue);
			}

			double remainDays = 0; // 第一次回款天数
			// Converts the percentage coupon into an annual coupon amount on the remaining
			// principal, e.g. 3 × 100 / 100 = 3.
			double couponRate = factor.getCouponRate() * factor.getRemainMoney() / 100;
			int payFrequency = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),factor.getChangeDate());
			double yearDays = calcYearDaysYhj(factor.getAccrualFormula());
			// The cost amount passed in is holding quantity times remaining principal, so the
			// price per unit equals remainMoney plus (yzj + yslx) / cbsl.
			double fullPrice = calcFiFullPrice(factor.getYzj(), factor
					.getCbsl()
					* factor.getRemainMoney(), factor.getYslx(), factor
					.getCbsl());
			// The issue face value, not remainMoney, is discounted as the principal repaid at
			// maturity.
			double mz = factor.getIssueFaceValue();

            double pv = 100.0;
            // The search interval for the daily rate is [-0.01, 0.04]. pv starts at 100 only so
            // that the loop body runs at least once.
            double max = 0.04;
            double min = -0.01;

			double compareValue = 1 / Math.pow(10, point);

			// 二分法逼近，直到现值误差小于精度
			while (Math.abs(pv) > compareValue&& Math.abs(min)<0.02) {
					factRate = YssD.div(YssD.add(max, min),2);

					// pv becomes the present value of all flows minus the full price, so its root
					// is the rate being sought.
					pv = -fullPrice;
					
					// Day exponents accumulate. The first term uses the days from the change date
					// to the current period end, less leap days. Exchange markets then add
					// yearDays/payFrequency per period; other markets add the actual days of each
					// payment period stepped from the period end.
					for(int i=0;i<restPayTimes;i++){
						if (i == 0) {
							// The first exponent runs inclusively from the change date to the
							// current period end. A change date equal to the period end gives 1
							// day.
							remainDays = YssFun.dateDiff(factor.getChangeDate(), factor.getCurPeriodEndDate()) + 1;
							// 剩余天数扣除闰日
							remainDays -= AdmFactRate.calcTimes2And29(factor.getChangeDate(), factor.getCurPeriodEndDate());
						} else if (factor.getMarket().equals(VocabularyConsts.SZJYS) || factor.getMarket().equals(VocabularyConsts.SHJYS)) {
							// With yearDays 365 and semi-annual payments this adds 182.5 days per
							// later period.
							remainDays = remainDays+yearDays/payFrequency;
						} else {
							// The window runs from (i-1) to i whole payment intervals after the
							// current period end. For semi-annual payments and i = 1, that is the
							// period end to six months later.
							Date remainDaysS  = YssFun.addMonth(factor.getCurPeriodEndDate(), (i-1) * 12 / payFrequency);
							Date remainDaysE = YssFun.addMonth(factor.getCurPeriodEndDate(), i * 12 / payFrequency);
							/**
							 * 累加付息区间的实际天数
							 */
							remainDays += YssFun.dateDiff(remainDaysS, remainDaysE);
						}

						BigDecimal bd1 = new BigDecimal(YssD.add(1, factRate));
						BigDecimal bd2 = new BigDecimal(remainDays);

                        // Each coupon is the annual amount split by payment frequency, discounted
                        // by (1 + daily rate) raised to the accumulated days.
                        pv = YssD.add(pv, YssD.div(YssD.div(couponRate,payFrequency), YssD.powD(bd1, bd2)));
					}
					// remainDays now holds the exponent of the last payment, so the principal is
					// discounted over the same days as the final coupon.
					pv = YssD.add(pv, YssD.div(mz, YssD.pow(YssD.add(1, factRate),remainDays)));
			
	                // A negative pv means the trial rate discounts too heavily, so the upper bound
	                // drops to the midpoint; otherwise the lower bound rises to it.
	                if(pv<0){
	                	max = YssD.div(YssD.add(max, min),2);
	                }else{
	                	min = YssD.div(YssD.add(max, min),2);
	                }
				}

			/**
			 * 将算出的实际利率按设置的小数位数四舍五入，默认12位
			 */

			String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
			if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				SJLV_DIGIT = "AO_FB_TYF_001_002";
			} else {
				SJLV_DIGIT = "AO_ZQ_TYF_001_002";
			}

			paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), SJLV_DIGIT, factor
							.getChangeDate());

			point = 12;
			if (paramValue != null) {
				point = YssFun.toInt(paramValue);
			}
			// The result is rounded to the AO_xx_TYF_001_002 digits, default 12, which is a
			// separate setting from the search precision.
			factRate = YssD.round(factRate, point);
		}
		return factRate;
	}

	/**
	 * 日计提利率版本：当只剩下一次付息，并且到期日大于一年，根据以下公式计算实际利率：<br>
	 * 实际利率=(到期兑付的总现金流/债券全价)^(1/剩余天数)-1
	 * 
	 * @return
	 * @throws Exception
	 */
	private double calcFactRateOnPayOnceT(FiFactRateFactorBean factor) throws Exception {
		double factRate = 0;

		// A zero remaining principal falls back to the issue face value when valuing the holding.
		double fiFullPrice = calcFiFullPrice(factor.getYzj(), factor.getCbsl()
                * (factor.getRemainMoney() != 0 ? factor.getRemainMoney()
                        : factor.getIssueFaceValue()), factor.getYslx(),
                factor.getCbsl());
		double dueSumMoney = 0;
		double remainDays = calcRemainDays(factor.getAccrualFormula(), factor
                .getChangeDate(), factor.getBondEndDate());
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());

		String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			SJLV_DIGIT = "AO_FB_TYF_001_002";
		} else {
			SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		}

		String paramValue = AdmFactRate.getParamValue(conn,
				factor.getPort(), SJLV_DIGIT, factor
						.getChangeDate());

		int point = 12;
		if (paramValue != null) {
			point = YssFun.toInt(paramValue);
		}

		dueSumMoney = calcFiDueSumMoney(factor);
		// Treats the whole remaining term as remainDays daily compounding steps.
		double power = 1 / remainDays;
		// Rounding is applied to the growth factor before 1 is subtracted. For example, a due
		// amount of 105, a price of 100 and 400 days give about 0.000122 per day.
		factRate = YssD.round(Math.pow((dueSumMoney / fiFullPrice), power),
                point) - 1;

		return factRate;
	}
	
	/**
	 * 日计提利率版本：当剩余期数只剩余 1 期的时候，按如下公式计算实际利率：<br/>
	 * factRate=(dueSumMoney-fiFullPrice)/fiFullPrice/remainDays
	 * 
	 * @return
	 * @throws Exception
	 */
	private double calcFactRateOnOneT(FiFactRateFactorBean factor)
			throws Exception {

		double factRate = 0;

		double fiFullPrice = calcFiFullPrice(factor.getYzj(), factor.getCbsl()
                * (factor.getRemainMoney() != 0 ? factor.getRemainMoney()
                        : factor.getIssueFaceValue()), factor.getYslx(),
                factor.getCbsl());
		double dueSumMoney = 0;
		double remainDays = calcRemainDays(factor.getAccrualFormula(), factor
                .getChangeDate(), factor.getBondEndDate());

		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());

		String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			SJLV_DIGIT = "AO_FB_TYF_001_002";
		} else {
			SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		}

		String paramValue = AdmFactRate.getParamValue(conn,
				factor.getPort(), SJLV_DIGIT, factor.getChangeDate());

		int point = 12;
		if (paramValue != null) {
			point = YssFun.toInt(paramValue);
		}

		if (factor.getAccrualMode().equalsIgnoreCase(
				"FI_DC") && factor.getCouponRate() == 0) {
			dueSumMoney = factor.getRemainMoney();
		}
		/**
		 * 到期一次计提时直接用回款额作为dueSumMoney
		 */
		if (factor.getAccrualMode().equalsIgnoreCase("FI_DC")
				&& factor.getCouponRate() != 0 ) {
			// Only FI_DC with a non-zero coupon takes remainMoney. Every other case, FI_DC with a
			// zero coupon included, ends up with the formula-based amount from calcFiDueSumMoney.
			dueSumMoney = factor.getRemainMoney();
		} else {
			dueSumMoney = calcFiDueSumMoney(factor);
		}

		// Simple daily yield. A due amount of 103, a price of 100 and 300 days give 0.03 / 300 =
		// 0.0001.
		factRate = YssD.round((dueSumMoney - fiFullPrice) / fiFullPrice
                / remainDays, point);
		
		return factRate;
	}

	/**
	 * 当剩余期数只剩余 1 期的时候，按如下公式计算实际利率：<br/>
	 * factRate=(dueSumMoney-fiFullPrice)/fiFullPrice/remainDays*yearDays<br>
	 * 付息期间不满一年时，按付息期间天数折算票面利率<br>
	 * 
	 * @param factor
	 * @return
	 * @throws Exception
	 */
	private double calcFactRateOnOne(FiFactRateFactorBean factor)
			throws Exception {
		double factRate = 0;

		double fiFullPrice = calcFiFullPrice(factor.getYzj(), factor.getCbsl()
                * (factor.getRemainMoney() != 0 ? factor.getRemainMoney()
                        : factor.getIssueFaceValue()), factor.getYslx(), factor
                .getCbsl());
		double dueSumMoney = 0;
		double remainDays = calcRemainDays(factor.getAccrualFormula(), factor
                .getChangeDate(), factor.getBondEndDate());

		double yearDays = 1;
		// The 365/366 base compares the bond's life and rescales the coupon; it is separate from
		// yearDays, the annualising factor.
		int periodDays = 365;// 指定这一年有365天
		// 交易所市场特殊处理
		if (factor.getMarket().equals(VocabularyConsts.SZJYS)
				|| factor.getMarket().equals(VocabularyConsts.SHJYS)) {
			yearDays = calcYearDaysYhj(factor.getAccrualFormula());
		} else {
			yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(), factor
					.getCurPeriodEndDate())+1; // 本期天数
			// Only exactly one 29 February inside the current period raises the base to 366.
			if (AdmFactRate.calcTimes2And29(factor.getCurPeriodBeginDate(),
					factor.getCurPeriodEndDate()) == 1) {
				periodDays = 366; // 本期含闰日则为366天
			}
		}
		// 如果债券期间小于一年，需要折算票面利率
		String nts = AdmFactRate.getParamValue(conn,
				factor.getPort(), "AO_ZQ_TYF_TXZLVNTS", factor.getChangeDate());
		// A bond whose whole life is shorter than the base gets its coupon prorated. FI_DC bonds
		// skip this when AO_ZQ_TYF_TXZLVNTS is "PERIOD_DAYS"; other accrual modes are always
		// prorated.
		if ((YssFun.dateDiff(factor.getBondBeginDate(), factor
				.getBondEndDate()) < periodDays)
				&& !"PERIOD_DAYS".equals(nts)
				&& ("FI_DC".equals(factor
						.getAccrualMode()))) {
			// setCouponRate writes back to the caller's bean, and calcFiDueSumMoney later reads
			// the prorated rate. A 182-day period with a 3 coupon and a 365 base gives 3 × 182 /
			// 365 ≈ 1.4959.
			factor.setCouponRate(factor.getCouponRate() * yearDays
                    / periodDays);
			yearDays = periodDays;
		}
		else if ((YssFun.dateDiff(factor.getBondBeginDate(), factor
				.getBondEndDate()) < periodDays)
				&& !"FI_DC".equals(factor
						.getAccrualMode())) {
			factor.setCouponRate(factor.getCouponRate() * yearDays
                    / periodDays);
			yearDays = periodDays;
		}
		/** 日计提利率版本 */
		String TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());
		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			TYF_JQTLV = "AO_FB_TYF_JQLV";
		} else {
			TYF_JQTLV = "AO_ZQ_TYF_JQTLV";
		}
		String dayInterestMode = AdmFactRate.getParamValue(conn,
				factor.getPort(), TYF_JQTLV, factor
						.getChangeDate());
		
		// For FI_DC with day mode "0", annualisation uses the 365/366 base even when the bond's
		// life is at least that long.
		if ("FI_DC".equals(factor.getAccrualMode()) && "0".equals(dayInterestMode) && !"PERIOD_DAYS".equals(nts)) {
			yearDays = periodDays;
		}
        String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
        if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			SJLV_DIGIT = "AO_FB_TYF_001_002";
		} else {
			SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		}

        String paramValue = AdmFactRate.getParamValue(conn, factor.getPort(),
				SJLV_DIGIT, factor.getChangeDate());

        int point = 12;
        if (paramValue != null) {
            point = YssFun.toInt(paramValue);
        }

        // FI_DC bonds take remainMoney as the whole amount due; other accrual modes evaluate the
        // due-sum expression.
        if (factor.getAccrualMode().equalsIgnoreCase("FI_DC")) {
            dueSumMoney = factor.getRemainMoney();
        } else {
            dueSumMoney = calcFiDueSumMoney(factor);
        }

        // Simple annualised yield. A due amount of 101.5, a price of 100, 182 remaining days and a
        // yearDays of 365 give 0.015 / 182 × 365 ≈ 0.0301.
        factRate = YssD.round(((dueSumMoney - fiFullPrice) / fiFullPrice
                / remainDays * yearDays), point);

        return factRate;
    }

    /**
	 * 当只剩下一次付息，并且到期日大于一年，根据以下公式计算实际利率：<br/>
	 * (到期兑付总额/债券全价)^(1/(剩余天数除一年天数的余数/一年天数+整形(剩余天数)/一年天数))-1<br/>
	 * 
	 * @return
	 * @throws Exception
	 */
	private double calcFactRateOnPayOnce(FiFactRateFactorBean factor)
			throws Exception {

		double factRate = 0;

		double fiFullPrice = calcFiFullPrice(factor.getYzj(), factor.getCbsl()
                * (factor.getRemainMoney() != 0 ? factor.getRemainMoney()
                        : factor.getIssueFaceValue()), factor.getYslx(), factor
                .getCbsl());
		double dueSumMoney = 0;
		double remainDays = calcRemainDays(factor.getAccrualFormula(), factor
                .getChangeDate(), factor.getBondEndDate());

		int yearDays = calcYearDaysYhj(factor.getAccrualFormula()); // 根据计息公式确定一年有多少天

		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());

		String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
			SJLV_DIGIT = "AO_FB_TYF_001_002";
		} else {
			SJLV_DIGIT = "AO_ZQ_TYF_001_002";
		}

		String paramValue = AdmFactRate.getParamValue(conn,
				factor.getPort(), SJLV_DIGIT, factor.getChangeDate());

		int point = 12;
		if (paramValue != null) {
			point = YssFun.toInt(paramValue);
		}

		dueSumMoney = calcFiDueSumMoney(factor);
		// The exponent is the part-year remainder plus the whole years, e.g. for 500 days
		// 135/365 + 500/365(int) = 0.3699+1, so power = 1/1.3699. The second term uses integer
		// division because yearDays is an int.
		double power = 1 / (remainDays % yearDays / yearDays + (int)remainDays/yearDays);
		// Here rounding comes after subtracting 1. With 110 due, 100 paid and the 500-day
		// exponent, the result is about 1.1^0.73 − 1 ≈ 0.0721.
		factRate = YssD.round(Math.pow((dueSumMoney / fiFullPrice), power) - 1, point);

		return factRate;
	}

	/**
	 * 当剩余期数大于1期时，用二分法按付息频率折现求解实际利率
	 * 
	 * @param factor
	 *            FiFactRateBean ，计算实际利率所需要的要素
	 * @param restPayTimes
	 *            剩余付息次数
	 * @return double
	 * @throws Exception
	 */
	public double calcFactRateOnRPTBeyondOnce(FiFactRateFactorBean factor,
			int restPayTimes) throws Exception {
		double factRate = 0;
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());
		
		String CZ_DIGIT = "AO_ZQ_TYF_001_003";
		if (factor != null) {


			if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				CZ_DIGIT = "AO_FB_TYF_001_003";
			} else {
				CZ_DIGIT = "AO_ZQ_TYF_001_003";
			}

			String paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), CZ_DIGIT, factor
							.getChangeDate());

			int point = 8;
			if (paramValue != null) {
				point = YssFun.toInt(paramValue);
			}

			double remainDays = 0; // 第一次回款天数
			// Holds the length of one year on exchange markets, but the current period's inclusive
			// length elsewhere.
			int yearDays = 1; // 一年的天数
			int payFrequency = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),factor.getChangeDate());
			int payFrequencyts = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),factor.getChangeDate());

			if (factor.getMarket().equals(VocabularyConsts.SZJYS)
					|| factor.getMarket().equals(VocabularyConsts.SHJYS)) {
				// On exchange markets, leap days are removed from the days left in the current
				// period.
				remainDays = YssFun.dateDiff(factor.getChangeDate(),
						factor.getCurPeriodEndDate()) + 1; // 当前日期到下一到付息日，即第一次兑付日天数
				remainDays -= AdmFactRate.calcTimes2And29(factor.getChangeDate(),
						factor.getCurPeriodEndDate());

				yearDays = calcYearDaysYhj(factor.getAccrualFormula());
			} else {
				// On other markets, leap days are kept in the days left in the current period.
				remainDays = YssFun.dateDiff(factor.getChangeDate(), factor
						.getCurPeriodEndDate()) + 1; // 当前日期到下一到付息日，即第一次兑付日天数

				yearDays = YssFun.dateDiff(factor.getCurPeriodBeginDate(),
						factor.getCurPeriodEndDate()) + 1; // 本期天数
				
				// With a divisor of 1, the first exponent becomes days left over the current
				// period length, so every period is measured by its own actual days.
				payFrequencyts = 1;
			}

			double fullPrice = calcFiFullPrice(factor.getYzj(), factor
					.getCbsl()
					* factor.getRemainMoney(), factor.getYslx(), factor
					.getCbsl());
			double pv = 100;
			// Annual-rate search interval [-1, 4]; the loop also stops once the rising lower bound
			// reaches 2.
			double max = 4;
			double min = -1;
			double compareValue = 1 / Math.pow(10, point);
			boolean isBeforeInterest = true;
			// Only the after-tax interest mode reduces the coupon; a null mode keeps the pre-tax
			// rate.
			if (factor.getInterestMode() != null && factor.getInterestMode().equals(VocabularyConsts.INTEREST_MODE_AFTER)) {
				isBeforeInterest = false;
			}
			double couponRate = factor.getCouponRate();
			if (!isBeforeInterest) {
				couponRate = YssD.mul(couponRate, YssD.add(1, - factor.getTaxRate()));
			}
			// Converts the percentage rate into an annual coupon amount on the remaining
			// principal.
			couponRate = couponRate * factor.getRemainMoney() / 100;
			// 二分法逼近，直到现值误差小于精度
			while (Math.abs(pv) > compareValue&&!(Math.abs(min)>=2)) {
				factRate = YssD.div(YssD.add(max, min),2);
				pv = -fullPrice;
				double power = 0.0;
				for (int i = 0; i < restPayTimes; i++) {
					// The exponent counts payment periods: the fraction of the first period still
					// to run plus i whole periods. For example, 91 days with 365/2 gives about
					// 0.4986 for i = 0.
					power = YssD.div(remainDays, YssD.div(yearDays, payFrequencyts))+i;
					pv = YssD.add(pv, YssD.div(YssD.div(couponRate,payFrequency),Math.pow((1 + YssD.div(factRate,payFrequency)),power)));
				}
				int j = restPayTimes - 1;
				power = YssD.div(remainDays, YssD.div(yearDays, payFrequencyts))+j;
				// The remaining principal is discounted with the last coupon's exponent at the
				// per-period rate factRate / payFrequency.
				pv += YssD.div(factor.getRemainMoney(), Math.pow((1 + YssD.div(factRate,payFrequency)), power));
				// pv falls as the rate rises, so a negative pv means the trial rate is too high.
				if(pv<0){
					max = YssD.div(YssD.add(max, min),2);
				}else{
					min = YssD.div(YssD.add(max, min),2);
				}
			}

            String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				SJLV_DIGIT = "AO_FB_TYF_001_002";
			} else {
				SJLV_DIGIT = "AO_ZQ_TYF_001_002";
			}

            paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), SJLV_DIGIT, factor
							.getChangeDate());

            int digit = 12;
            if (paramValue != null) {
				digit = YssFun.toInt(paramValue);
			}
			factRate = YssD.round(factRate, digit);
		}
		return factRate;
	}

	/**
	 * 日计提利率版本：当剩余期数大于1期时，用二分法按剩余天数折现求解实际利率<br>
	 * 非交易所市场按剩余付息计划累计各期天数
	 * 
	 * @param factor
	 *            FiFactRateBean ，计算实际利率所需要的要素
	 * @param restPayTimes
	 *            剩余付息次数
	 * @return double
	 * @throws Exception
	 */
	public double calcFactRateOnRPTBeyondOnceT(FiFactRateFactorBean factor,
			int restPayTimes) throws Exception {
		double factRate = 0;
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = secCache.getCacheByKey(factor
			.getSecCode());

		if (factor != null) {
			// A separate instance sharing this connection loads the payment schedule, which is
			// read afresh on every bisection step.
			AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
			rmyhFR.conn = conn;

			String CZ_DIGIT = "AO_ZQ_TYF_001_003";
			if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				CZ_DIGIT = "AO_FB_TYF_001_003";
			} else {
				CZ_DIGIT = "AO_ZQ_TYF_001_003";
			}

			String paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), CZ_DIGIT, factor
							.getChangeDate());

			int point = 8;
			if (paramValue != null) {
				point = YssFun.toInt(paramValue);
			}

			double remainDays = 0; // 第一次回款天数
			int payFrequency = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),factor.getChangeDate());
			int payFrequencyts = AdmFactRate.convertFreqToNum(factor.getPayFrequency(),factor.getChangeDate());

			if (factor.getMarket().equals(VocabularyConsts.SZJYS)
					|| factor.getMarket().equals(VocabularyConsts.SHJYS)) {
				remainDays = YssFun.dateDiff(factor.getChangeDate(),
						factor.getCurPeriodEndDate()) + 1; // 当前日期到下一到付息日，即第一次兑付日天数
				remainDays -= AdmFactRate.calcTimes2And29(factor.getChangeDate(),
						factor.getCurPeriodEndDate());
			} else {
				remainDays = YssFun.dateDiff(factor.getChangeDate(), factor
						.getCurPeriodEndDate()) + 1; // 当前日期到下一到付息日，即第一次兑付日天数
				// Off the exchange, the later exponents come from the actual payment schedule, so
				// payFrequencyts is reset but not read again in this method.
				payFrequencyts = 1;
			}

			double fullPrice = calcFiFullPrice(factor.getYzj(), factor
					.getCbsl()
					* factor.getRemainMoney(), factor.getYslx(), factor
					.getCbsl());
			double pv = 100;
			double max = 4;
			double min = -1;
			double compareValue = 1 / Math.pow(10, point);
			boolean isBeforeInterest = true;
			if (factor.getInterestMode() != null && factor.getInterestMode().equals(VocabularyConsts.INTEREST_MODE_AFTER)) {
				isBeforeInterest = false;
			}
			double couponRate = factor.getCouponRate();
			if (!isBeforeInterest) {
				couponRate = YssD.mul(couponRate, YssD.add(1, - factor.getTaxRate()));
			}
			// 二分法逼近，直到现值误差小于精度
			while (Math.abs(pv) > compareValue&&!(Math.abs(min)>=2)) {
				factRate = YssD.div(YssD.add(max, min),2);
				pv = -fullPrice;
				double power = 0.0;
				if (!factor.getMarket().equals(VocabularyConsts.SZJYS)
						&& !factor.getMarket().equals(VocabularyConsts.SHJYS)) {
					// The list keeps only periods starting after the current period's begin date,
					// so index 0 is the period following the current one.
					List<FiPay> fiPayList = rmyhFR.getRestFiPayList(factor.getSecCode(), factor.getCurPeriodBeginDate());
					for (int i = 0; i < restPayTimes; i++) {
						if (i == 0) {
							power = remainDays;
						} else {
							// 累加后续各付息期间的天数
							FiPay fiPay = fiPayList.get(i - 1);
							if (fiPay != null) {
								// Each later period adds its inclusive day count, so the exponent
								// is the total days from the change date to that payment.
								power += YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()),
										YssFun.toDate(fiPay.getD_END())) + 1;
							}
						}
						pv = YssD.add(pv, YssD.div(YssD.div(couponRate,payFrequency),Math.pow((1 + factRate),power)));
					}
					// After the loop, power equals the last payment's accumulated days, so the
					// principal is discounted over the same span.
					pv += YssD.div(factor.getRemainMoney(), Math.pow((1 + factRate), power));
				} else {
					for (int i = 0; i < restPayTimes; i++) {
						// Exchange markets add one period length (year days over payFrequency)
						// per later payment to the first-period days.
						power = YssD.add(remainDays, YssD.mul(i, YssD.div(calcYearDaysYhj(factor.getAccrualFormula()), payFrequency)));
						// Unlike calcFactRateOnRPTBeyondOnce, the coupon rate here is not scaled
						// by remainMoney / 100 before it is divided by frequency.
						pv = YssD.add(pv, YssD.div(YssD.div(couponRate,payFrequency),Math.pow((1 + factRate),power)));
					}
					int j = restPayTimes - 1;
					power = YssD.add(remainDays, YssD.mul(j, YssD.div(calcYearDaysYhj(factor.getAccrualFormula()), payFrequency)));
					// The principal shares the final coupon's exponent: the first-period days plus
					// restPayTimes − 1 period lengths.
					pv += YssD.div(factor.getRemainMoney(), Math.pow((1 + factRate), power));
				}
				if(pv<0){
					max = YssD.div(YssD.add(max, min),2);
				}else{
					min = YssD.div(YssD.add(max, min),2);
				}
			}

            String SJLV_DIGIT = "AO_ZQ_TYF_001_002";
            if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				SJLV_DIGIT = "AO_FB_TYF_001_002";
			} else {
				SJLV_DIGIT = "AO_ZQ_TYF_001_002";
			}

            paramValue = AdmFactRate.getParamValue(conn,
					factor.getPort(), SJLV_DIGIT, factor
							.getChangeDate());

            int digit = 12;
            if (paramValue != null) {
				digit = YssFun.toInt(paramValue);
			}
			factRate = YssD.round(factRate, digit);
		}
		return factRate;
	}

	/** 
	 * 获得业务日期之后开始的剩余付息计划<br/>
	 * @param secCode
	 * @param busiDate
	 * @return
	 * @throws Exception
	 */ 
	public List<FiPay> getRestFiPayList(String secCode,Date busiDate) throws Exception{
		// The schedule comes from a new AdmFiHistoryPay on each call; a security with no entry in
		// the map yields null.
		HashMap<String,List<FiPay>> fiPayMap = new AdmFiHistoryPay().getBatchHistoryPay(secCode, conn);
		List<FiPay> fiPayList = fiPayMap.get(secCode);
		if(fiPayList != null && fiPayList.size() > 0){
			Iterator<FiPay> iter = fiPayList.iterator();
			while (iter.hasNext()) {
				FiPay fiPay = iter.next();
				// Removes periods whose begin date is on or before busiDate, keeping only those
				// starting strictly later. The list from the map is edited in place.
				if (YssFun.dateDiff(busiDate, YssFun.toDate(fiPay.getD_BEGIN())) <= 0) {
					iter.remove();
				}
			}
		}
		// Returns the filtered list in its original order, or null when the security has no
		// schedule.
		return fiPayList;
	}
	/** 
	 * 计算到期兑付总金额<br/>
	 * @param factor
	 * @return
	 * @throws Exception
	 */ 
	public double calcFiDueSumMoney(FiFactRateFactorBean factor) throws Exception {
		double sumMoney = 0;
		if (factor != null) {
			// The due-amount expression is chosen by accrual formula; with no expression for that
			// formula the method returns 0.
			String expr = AdmFactRate.dueSumExpressions
					.get(factor.getAccrualFormula());
			if (expr != null) {
				// Every variable named in the expression must be bound before execution, so each
				// name gets a value in the loop below.
				List<String> fieldNames = ActHelp.getFieldNamesFromExpression(expr);
				List<Variable> variables = ActHelp.getVariablesFromExpression(expr);
				PreparedExpression pe = ExpressionEvaluator.preparedCompile(expr, variables);
				Object obj = null;

				SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				FiParaHandler fiParaHandler = FiParaHandler.getInstance();
                String interestMode = null;
                for (String fieldName : fieldNames) {
                    if (fieldName.equalsIgnoreCase("payFrequency")) {
                        // Frequency is converted at the trade date here, while the rate methods
                        // convert it at the change date.
                        obj = AdmFactRate.convertFreqToNum(
                                factor.getPayFrequency(), factor.getTradeDate());
                    } else if (fieldName.equalsIgnoreCase("N")) {
                        // N is the number of 29 February dates from the change date to the bond
                        // end date.
                        obj = AdmFactRate.calcTimes2And29(factor
                                .getChangeDate(), factor.getBondEndDate());
                    } else if (fieldName.equalsIgnoreCase("couponRate")) {
                        //根据市场、证券品种、发行方式获取计息方式
                        HashMap<String, FiAct> fiPlanMap = fiParaHandler.queryFiActSettings(conn, factor.getPort(), factor.getChangeDate());
                        // Without FiAct settings, interestMode stays null, and the coupon below is
                        // reduced by the tax rate.
                        if (fiPlanMap != null) {
                            interestMode = fiParaHandler.getFiInterestMode(fiPlanMap, factor.getMarket(), secBaseCache.getCacheByKey(factor.getSecCode()).getC_SEC_VAR_CODE(), null, factor.getIssueMode(), factor.getSecCode());
                        }
                        //税前计息取票面利率，否则扣除税率
                        if (VocabularyConsts.INTEREST_MODE_BEFORE.equals(interestMode)) {
							obj = factor.getCouponRate();
						} else {
							// For example, a coupon of 3 with a tax rate of 0.2 binds 2.4.
							obj = factor.getCouponRate()*(1 - factor.getTaxRate());
						}
                    } else {
                        // Any other variable is read from the bean field of the same name by
                        // reflection.
                        obj = ReflectionUtil.getFieldValue(factor, fieldName);
                    }
                	pe.setArgument(fieldName, obj);
                }
				// The expression must evaluate to a Double, or the cast throws ClassCastException.
				sumMoney = ((Double) pe.execute()).doubleValue();
			}
		}
		return sumMoney;
	}

	/**
	 * 计算剩余天数，计算需要加1<br/>
	 * 根据计息公式，来确定剩余天数的区别<br/>
	 * 
	 * @param accrualFormula
	 * @param accrualDate
	 * @param endDate
	 * @return
	 */
	public double calcRemainDays(String accrualFormula,
			java.util.Date accrualDate, java.util.Date endDate) {
		double days = 0;
		if (accrualFormula != null && accrualDate != null && endDate != null) {
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) {
				// 30/360 counts 360 days per year and 30 per month, plus the inclusive day
				// difference. For example, 2024-01-15 to 2024-07-14 gives 30 × 6 + 0 = 180.
				days = 360
						* (YssFun.getYear(endDate) - YssFun
								.getYear(accrualDate))
						+ 30
						* (YssFun.getMonth(endDate) - YssFun
								.getMonth(accrualDate))
						+ (YssFun.getDay(endDate) - YssFun.getDay(accrualDate) + 1);
			} else {
				/**
				 * A/365F 剩余天数扣除闰日
				 */
				if (accrualFormula
						.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) {
					// A/365F always removes leap days, whatever tyfStr holds.
					days = YssFun.dateDiff(accrualDate, endDate) + 1-AdmFactRate.calcTimes2And29(accrualDate, endDate);
				} else {					
					days = YssFun.dateDiff(accrualDate, endDate) + 1;
					
					/**
                     * 当“实际利率-AO_ZQ_TYF_001_005” 为FALSE时，剩余期间中的闰日不计算进去<br/>
                     */
                    if (StringUtil.IsNullOrEmptyT(tyfStr)
                            || "0".equals(tyfStr)) {
                        // Only the A/A, A/A bond and A/365 formulas drop leap days under this
                        // switch; A/360 and others keep the actual count.
                        if (accrualFormula
                                .equalsIgnoreCase(VocabularyConsts.FI_A_A)
                                || accrualFormula
                                        .equalsIgnoreCase(VocabularyConsts.FI_A_A_BOND)
                                || accrualFormula
                                        .equalsIgnoreCase(VocabularyConsts.FI_A_365)) {
                            days -= AdmFactRate.calcTimes2And29(accrualDate,
                                    endDate);
                        }
                    }
				}
			}
		}
		return days;
	}

	/**
	 * 计算债券全价<br/>
	 * 
	 * @param yzj
	 * @param cbje
	 * @param yslx
	 * @param cbsl
	 * @return
	 * @throws Exception
	 */
	public double calcFiFullPrice(double yzj, double cbje, double yslx,
			double cbsl) throws Exception {
		double fiFullPrice = 0;
		// The three amounts are summed and divided by quantity. For example, (500 + 100000 + 300)
		// / 1000 = 100.8 per unit.
		fiFullPrice = (yzj + cbje + yslx) / cbsl;

		return fiFullPrice;
	}

	/**
	 * 确定每年的天数，出错时返回0
	 * 
	 * @param factor
	 * @return
	 */
    public int calcYearDays(FiFactRateFactorBean factor) {
        int yearDays = 0;

        try {
            // With a null connection, tyfStr is never loaded here, so only a value already set on
            // this instance can raise the result to 366.
            yearDays = calcYearDays(factor, null);
		} catch (Exception e) {
			// Any failure is printed and the year length falls back to 0.
			e.printStackTrace();
		}
		return yearDays;

	}
	
	/**
	 * 确定每年的天数
	 * 
	 * @param factor
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public int calcYearDays(FiFactRateFactorBean factor, Connection conn)
			throws Exception {
		String accrualFormula = factor.getAccrualFormula();
		/**
		 * 计算起息期间内是否存在闰年
		 */
		Boolean isLeap = false;
		// Any leap year touched by the current period counts; the dates checked are the period
		// bounds, not the change date.
		int leapYearCount = YssFun.getLeapYears(factor.getCurPeriodBeginDate(),
				factor.getCurPeriodEndDate());
		if (leapYearCount > 0) {
			isLeap = true;
        }
		int yearDays = 0;
		//获得一年的天数，如果存在闰年按照366天来算
		if (StringUtil.IsNullOrEmptyT(tyfStr) && conn != null) {
			// Uses the connection argument, which shadows the conn field, and fills tyfStr only
			// while it is still empty.
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secBase = secCache.getCacheByKey(factor
				.getSecCode());

			if (secBase.getC_SEC_VAR_CODE().startsWith("LC")) {
				tyfStr = AdmFactRate.getParamValue(conn,
						factor.getPort(), "AO_FB_TYF_001_005", factor
								.getChangeDate());
			} else {
				tyfStr = AdmFactRate.getParamValue(conn,
						factor.getPort(), "AO_ZQ_TYF_001_005", factor
								.getChangeDate());
			}
		}

		if (accrualFormula != null) {
			// The A/A variants and A/365 give 366 only when tyfStr is "1" and the period touches a
			// leap year; otherwise they give 365.
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_A)) { // 实行A/A算法
				yearDays = 365;
				if (!StringUtil.IsNullOrEmptyT(tyfStr)
						&& tyfStr.trim().equals("1") && isLeap) {
					yearDays = 366;
				}
			} else if (accrualFormula
					.equalsIgnoreCase(VocabularyConsts.FI_A_A_BOND)) { // 实行A/A算法
				yearDays = 365;
				if (!StringUtil.IsNullOrEmptyT(tyfStr)
						&& tyfStr.trim().equals("1") && isLeap) {
					yearDays = 366;
				}
			} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365)) { // 实行A/365算法
				yearDays = 365;
				if (!StringUtil.IsNullOrEmptyT(tyfStr)
						&& tyfStr.trim().equals("1") && isLeap) {
					yearDays = 366;
				}
			} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) { // 实行A/365F算法
				// A/365F is fixed at 365 regardless of leap years.
				yearDays = 365;
			}else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_360)) { // 实行A/360算法
				// Both 360-day conventions give 360.
				yearDays = 360;
			}
			
			else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) { // 实行30/360算法
				yearDays = 360;
			}
			
		}
		// An unrecognised or null formula returns 0.
		return yearDays;

	}
	/**
	 * 交易所市场按计息公式确定一年的天数
	 * @param accrualFormula
	 * @return
	 */
	public int calcYearDaysYhj(String accrualFormula ){
		// Exchange-market year length comes from the formula alone, with no leap-year or parameter
		// check.
		int yearDays = 0;
		if(accrualFormula != null){
			if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_A)) { // 实行A/A算法
			    yearDays = 365;
			}
			else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_366)) { // 实行A/366算法
			    yearDays = 366;
			}
			else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) { // 实行30/360算法
			    yearDays = 360;
			}
			else {
				// Any formula not listed above, A/360 included, counts 365 days; only a null
				// formula returns 0.
				yearDays = 365;
			}
		}
		return yearDays;
	}

}
