/*
 * Works out the day counts and parameter values used to accrue investment fees. The two
 * GetFeeRateYearDates overloads read a parameter's C_PARA_VALUE code and turn it into a day count.
 * Depending on the code, they use calendar arithmetic, holiday lookups through HolidaysAide, port
 * settings from PortParameter, or the day and month helpers further down. getDaysByFrequency picks
 * a count from the fee's delivery-day type and its R1 (D_BEGIN) to R2 (D_END) range. All queries
 * run on the connection set through setDbConn, which is shared with both helper DAOs, so setDbConn
 * must be called before any method here.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InveFeeSingleParaValue extends InveFeeBaseDao {

	private Logger logger = LogManager.getLogger(this.getClass());

	/**
	 * Supplies the previous fee date for INTERVAL_DAYS and the custom fee date list for JT_QJFRQ.
	 */
	public InveFeeBaseDateDao baseDateDao = new InveFeeBaseDateDao();
	/**
	 * Only used by getInveParaObj, which passes its arguments straight through to this object.
	 */
	public InveFeeBaseDao baseDao = new InveFeeBaseDao();

	public InveFeeSingleParaValue() {

	}

	/**
	 * Passes the same connection to both helper DAOs so that every query, including those they
	 * make on this class's behalf, runs on one connection.
	 */
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		this.baseDateDao.setDbConn(conn);
		this.baseDao.setDbConn(conn);
	}

	/**
	 * 获取固定金额
	 * 
	 * @param fixedFeeAmount
	 */
	public double GetfixedFeeAmount(InvePara fixedFeeAmount) {

		// A missing parameter counts as a zero amount rather than an error.
		if (fixedFeeAmount == null)
			return 0;

		return YssFun.toDouble(fixedFeeAmount.getC_PARA_VALUE());
	}

	/**
	 * 获取计提日费率
	 * 
	 * @param accrualFeeRate
	 *            InvePara
	 * @throws Exception
	 * @return double
	 */
	public double GetAccrualRate(InvePara accrualFeeRate) throws Exception {

		if (accrualFeeRate == null)
			return 0;

		return YssFun.toDouble(accrualFeeRate.getC_PARA_VALUE());
	}

	/**
	 * Reads C_PARA_VALUE for the code whose D_begin equals accdate exactly; an earlier start date
	 * does not match. If several rows match, the last one read wins; if none match, the rate is 0.
	 */
	public double GetAccrualRate(String code,Date accdate) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		double paravalue=0;
		try {
			String sql = null;
			sql = " select C_PARA_VALUE from T_P_AB_INVE_PARA  where c_para_code=? and D_begin=? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, code);
			pst.setDate(2, YssFun.toSqlDate(accdate));
			rs = pst.executeQuery();
			while (rs.next()) {
				paravalue=YssFun.toDouble(rs.getString("C_PARA_VALUE"));
			}
		} catch (Exception ex) {logger.log(ex.getMessage(), ex);
			// Rethrown after logging so the caller still sees the failure.
			throw ex; 
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return paravalue;
	}

	/**
	 * 获得费率年基准天数,返回年天数
	 * 
	 * @param invefee
	 * @param accDate
	 * @param feeRateYearDates
	 * @throws Exception
	 * @return double
	 */
	public double GetFeeRateYearDates(InveFee invefee, Date accDate,
			InvePara feeRateYearDates) throws Exception {
		// Any code not handled below leaves this at 0.
		double result = 0;
		if (invefee == null || feeRateYearDates == null)
			return 0;

		// The calendar is set to accDate, so the DAYS_OF_* codes measure the year or month that
		// contains accDate, e.g. 366 for any date in 2024.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(accDate);

		String feeRateYearDatesValue = feeRateYearDates.getC_PARA_VALUE();
		if (feeRateYearDatesValue.equals("DAYS_OF_YEAR")) {
			result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		} else if (feeRateYearDatesValue.equals("WORKDAY_OF_YEAR")) {

			result = HolidaysAide.getWorkDateOfYear(invefee.getC_HDAY_CODE(),
					accDate);

		} else if (feeRateYearDatesValue.equals("DAYS_OF_MONTH")) {
			result = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else if (feeRateYearDatesValue.equals("WORKDAY_OF_MONTH")) {

			result = HolidaysAide.getWorkDateOfMonth(invefee.getC_HDAY_CODE(),
					accDate);

		} else if (feeRateYearDatesValue.equals("DURATION_DAYS")) {

			result = this.GetProContinuousDates(invefee.getC_PORT_CODE());
		} else if (feeRateYearDatesValue.equals("INTERVAL_DAYS")) {

			// The span runs from the previous fee date to accDate, counted with both ends (the
			// true flag).
			Date preDate = this.baseDateDao.GetLastFeeDate(invefee, accDate);

			result = CalendarUtil.GetTwoDateDifferDates(preDate, accDate, true);

		} else if (feeRateYearDatesValue.equals("ONE_DAY")) {
			result = 1;
		} else if (feeRateYearDatesValue.equals("JFTS_360")) {
			result = 360;
		} else if (feeRateYearDatesValue.equals("JFTS_365")) {
			result = 365;
		} else if (feeRateYearDatesValue.equals("JFTS_366")) {
			result = 366;
		} else if (feeRateYearDatesValue.equals("DEFINE_SELF")) {
			// DEFINE_SELF takes its count from C_CTL_EXTEND instead; a value that is not an
			// integer leaves the result at 0.
			String value = feeRateYearDates.getC_CTL_EXTEND();
			if (StringUtil.isInteger(value)) {
				result = Integer.parseInt(value);
			}
		} else if ("JFTS_YXJFRQ".equals(feeRateYearDatesValue)) { // 影响计费日期
			// Outside the fee's D_BEGIN to D_END range, inclusive, the result stays 0.
			if (invefee.getD_BEGIN().compareTo(accDate) <= 0
					&& accDate.compareTo(invefee.getD_END()) <= 0) {
				result = this.getDaysByFrequency(invefee, accDate);
			}
		} else if (feeRateYearDatesValue
				.equals("DAYS_OF_YZQ")) {
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(this.conn);
			PortClsDaySett sett = null;
			// When the fee has a port class, the class-level YZR setting is tried first, and the
			// port-level one is used if that is missing.
			if (StringUtil.IsNullOrEmptyT(invefee.getC_PORT_CLS_CODE())) {
				sett = paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(),
						"YZR", accDate);
			} else {
				sett = paramAPI.queryPortClsDaySettByType(
						invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(),
						"YZR", accDate);
				if (sett == null) {
					sett = paramAPI.queryPortDaySettByType(
							invefee.getC_PORT_CODE(), "YZR",
							accDate);
				}
			}
			if (sett != null) {
				// Counts the days from D_TO_LIST to D_OFF_LIST with both ends included.
				result = YssFun.dateDiff(sett.getD_TO_LIST(),
						sett.getD_OFF_LIST()) + 1;
			} else {
				// Without a YZR setting, the count falls back to the days in accDate's calendar
				// year.
				result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			}

		}else if (feeRateYearDatesValue.equals("OPERATIONDAY_OF_YEAR")) {
			result=this.GetOperationDates(invefee.getC_PORT_CODE(), accDate);
		}
		else if (feeRateYearDatesValue
				.equals("DAYS_OF_LAST_MONTH")) { // 获取上月天数（包含闰年）
			// Calendar.add clamps the day, so 2024-03-31 becomes 2024-02-29 and the result is 29.
			calendar.add(Calendar.MONTH, -1);
			result = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}else if ("PERIODDAYS_OF_YEAR".equals(feeRateYearDatesValue)) {
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(this.conn);
			PortClsDaySett sett = null;
			// Unlike DAYS_OF_YZQ, this looks up only one level: the class setting when a non-blank
			// class code exists, otherwise the port setting, with no fallback between them.
			if(invefee.getC_PORT_CLS_CODE()!=null&&!"".equals(invefee.getC_PORT_CLS_CODE().trim())){
				sett = paramAPI.queryPortClsDaySettByType(
						invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(),
						"YZR", accDate);	
			}else{
				sett=paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(), "YZR", accDate);
			}
			if(sett!=null){
				// 按年逐段推进运作期，找到清算日所在的区间
				Date BeginDate = sett.getD_TO_LIST();
				// Each pass moves the start one year forward. For 2022-07-15 to 2025-07-14 and
				// accDate 2024-01-10, the second span, 2023-07-15 to 2024-07-14, matches and gives
				// 366. If no span contains accDate, the result stays 0.
				while (BeginDate.before(sett.getD_OFF_LIST())){
					Date nextBegin = null;
					int year = YssFun.getYear(BeginDate)+1;
					int month = YssFun.getMonth(BeginDate);
					int day = YssFun.getDay(BeginDate);
					int realDay = YssFun.endOfMonth(year, month);
					// A start on a day the target month lacks, such as 29 February, is clamped to
					// that month's last day, 28 February, in the next year.
					if(day>=realDay){
						nextBegin = YssFun.toDate(year, month, realDay);
					}else{
						nextBegin = YssFun.toDate(year, month, day);
					}
					Date endDate = YssFun.addDay(nextBegin, -1);
					// Both bounds are inclusive, so an accDate falling exactly on a span's first or
					// last day matches that span.
					if(!accDate.before(BeginDate)&&!accDate.after(endDate)){
						result = YssFun.dateDiff(BeginDate, endDate) + 1;
						break;
					}
					BeginDate = nextBegin;
				}
			}else{
				result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			}
			
		}

		return result;
	}

	/**
	 * 获得费率年基准天数，区间天数是否含头尾由isAddOne决定
	 * 
	 * @param invefee
	 * @param accDate
	 * @param feeRateYearDates
	 * @param isAddOne
	 * @throws Exception
	 */
	public double GetFeeRateYearDates(InveFee invefee, Date accDate,
			InvePara feeRateYearDates, boolean isAddOne) throws Exception {
		// This overload does not handle ONE_DAY, OPERATIONDAY_OF_YEAR or PERIODDAYS_OF_YEAR; those
		// codes return 0 here.
		double result = 0;

		if (invefee == null || feeRateYearDates == null)
			return 0;

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(accDate);

		String feeRateYearDatesValue = feeRateYearDates.getC_PARA_VALUE();
		if (feeRateYearDatesValue.equals("DAYS_OF_YEAR")) {
			result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		} else if (feeRateYearDatesValue.equals("WORKDAY_OF_YEAR")) {

			result = HolidaysAide.getWorkDateOfYear(invefee.getC_HDAY_CODE(),
					accDate);

		} else if (feeRateYearDatesValue.equals("DAYS_OF_MONTH")) {
			result = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else if (feeRateYearDatesValue.equals("WORKDAY_OF_MONTH")) {
			result = HolidaysAide.getWorkDateOfMonth(invefee.getC_HDAY_CODE(),
					accDate);
		} else if (feeRateYearDatesValue.equals("DURATION_DAYS")) {
			result = this.GetProContinuousDates(invefee.getC_PORT_CODE());
		} else if (feeRateYearDatesValue.equals("INTERVAL_DAYS")) {

			Date preDate = this.baseDateDao.GetLastFeeDate(invefee, accDate);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(invefee.getC_PORT_CODE());
			// When the previous fee date is the port's build date, it moves back one day, so the
			// span grows by one day and the build day itself is inside the counted interval.
			preDate = CalendarUtil.EqualsDate(preDate,YssFun.toDate(port.getD_BUILD()))?YssFun.addDay(preDate,-1):preDate;
			// Unlike the three-argument overload, isAddOne decides whether the span counts both
			// ends.
			result = CalendarUtil
					.GetTwoDateDifferDates(preDate, accDate, isAddOne);
		} else if (feeRateYearDatesValue.equals("JFTS_360")) {
			result = 360;
		} else if (feeRateYearDatesValue.equals("JFTS_365")) {
			result = 365;
		} else if (feeRateYearDatesValue.equals("JFTS_366")) {
			result = 366;
		} else if (feeRateYearDatesValue.equals("DEFINE_SELF")) {
			String value = feeRateYearDates.getC_CTL_EXTEND();
			if (StringUtil.isInteger(value)) {
				result = Integer.parseInt(value);
			}
		} else if ("JFTS_YXJFRQ".equals(feeRateYearDatesValue)) { // 影响计费日期
			if (invefee.getD_BEGIN().compareTo(accDate) <= 0
					&& accDate.compareTo(invefee.getD_END()) <= 0) {
				result = this.getDaysByFrequency(invefee, accDate);
			}
		} else if (feeRateYearDatesValue.equals("DAYS_OF_YZQ")) {
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(this.conn);
			PortClsDaySett sett = paramAPI.queryPortDaySettByType(invefee.getC_PORT_CODE(),
					"YZR", accDate);
			// Unlike the three-argument overload, this branch does not fall back to the port class;
			// a missing YZR setting gives the days of accDate's year.
			if (sett != null) {
				result = YssFun.dateDiff(sett.getD_TO_LIST(), sett.getD_OFF_LIST()) + 1;
			} else {
				result = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			}
		}
		else if (feeRateYearDatesValue
				.equals("DAYS_OF_LAST_MONTH")) { // 获取上月天数（包含闰年）
			calendar.add(Calendar.MONTH, -1);
			result = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return result;
	}

	/**
	 * 根据交付日期设置获取年基准天数
	 * 
	 * @param invefee
	 * @param busDate
	 *            清算日期
	 */
	public double getDaysByFrequency(InveFee invefee, Date busDate)
			throws Exception {
		double result = 0;
		// A blank delivery-day type is treated as JT_DAY.
		String dvDayType = invefee.getC_DV_DAY_TYPE();
		if (dvDayType == null || dvDayType.trim().length() == 0) {
			dvDayType = "JT_DAY";
		}
		// An end date of 9998-12-31 returns 1 before the type is checked, whatever the type is.
		if ("9998-12-31".equals(YssFun.formatDate(
				invefee.getD_END(), "yyyy-MM-dd"))) { // 在本次清算金额生成时，判断这个费用是否是一次性发生的。
			return 1;
		}
		if (dvDayType.equals("JT_DAY")) { // 按日交付。费率年基准天数为R1~R2之间的天数。
			// With both ends included, 2024-01-01 to 2024-03-31 gives 91.
			result = DateUtil.dayDiff(invefee.getD_BEGIN(), invefee.getD_END()) + 1;// R1
																					// ~
																					// R2之间的自然天数（含R1、R2）
		} else if (dvDayType.equals("JT_WORKDAY")) { // 每个工作日。费率年基准天数为R1~R2之间的工作日天数，包含应计区间的头尾两天。
			String hdayCode = invefee.getC_HDAY_CODE(); // 假日代码
			// Uses the holiday table count; with a null holiday code, getWorkDaysBetweenDates
			// returns 0.
			result = this
					.getWorkDaysBetweenDates(invefee.getD_BEGIN(),
							invefee.getD_END(), hdayCode);
		} else if (dvDayType.equals("JT_DUE_DAY")) { // 到期日。费率年基准天数为1。
			result = 1;
		} else if (dvDayType.equals("JT_EOM")) { // 月末最后一天。费率年基准天数设置为R1~R2之间日期隔着的月份个数。
			// For 2024-01-10 to 2024-03-31 the month gap is 2, and R2 is a month end, so the
			// result is 3.
			result = getMonthSpace(invefee.getD_BEGIN(), invefee.getD_END()); // 获取
																				// R1~R2的月份间隔
			Date curMonLastDate = CalendarUtil.GetCurrentMonthLastDate(invefee
					.getD_END());
			if (CalendarUtil.EqualsDate(invefee.getD_END(), curMonLastDate)) {
				result += 1; // 如果R2为月末最后一天，则加1。
			}
		} else if (dvDayType.equals("JT_EOM_WD")) { // 月末最后一个工作日。费率年基准天数设置为R1~R2之间月份个数。
			result = getMonthSpace(invefee.getD_BEGIN(), invefee.getD_END()); // 获取
																				// R1~R2的月份间隔
			Date curMonLastDate = CalendarUtil.GetCurrentMonthLastDate(invefee
					.getD_END()); // 获取当前R2月份的月末天。
			// If no working day comes after R2 within R2's month, that month's last working day is
			// on or before R2. One is then added if any working day falls between the month start
			// and R2.
			boolean hasLastWorkDay = false;
			for (Date curDate = YssFun.addDay(invefee.getD_END(), 1); curDate
					.compareTo(curMonLastDate) <= 0; curDate = YssFun.addDay(
					curDate, 1)) {
				if (HolidaysAide.isWorkDay(curDate, invefee.getC_HDAY_CODE())) {
					hasLastWorkDay = true;
					break;
				}
			}
			if (!hasLastWorkDay) {
				Date curMonFirstDate = CalendarUtil
						.GetCurrentMonthFirstDate(invefee.getD_END());// 获取当前R2月份的月初天。
				for (Date curDate = curMonFirstDate; curDate.compareTo(invefee
						.getD_END()) <= 0; curDate = YssFun
						.addDay(curDate, 1)) {
					if (HolidaysAide.isWorkDay(curDate,
							invefee.getC_HDAY_CODE())) {
						result += 1;
						break;
					}
				}
			}
			boolean hasWorkDay = false;
			curMonLastDate = CalendarUtil.GetCurrentMonthLastDate(invefee
					.getD_BEGIN());
			// Walks back from the month end of R1's month. If no working day is found down to R1,
			// that month's last working day is before R1 and falls outside the range, so one is
			// taken off.
			for (; curMonLastDate.compareTo(invefee.getD_BEGIN()) >= 0; curMonLastDate = YssFun
					.addDay(curMonLastDate, -1)) {
				if (HolidaysAide.isWorkDay(curMonLastDate,
						invefee.getC_HDAY_CODE())) {
					hasWorkDay = true;
					break;
				}

			}
			if (!hasWorkDay) {
				result -= 1;
			}
		} else if (dvDayType.equals("JT_EOY")) { // 年末最后一个自然日。结束年-开始年，如果结束日为年末最后一天则加1。
			// For 2022-06-01 to 2024-12-31 the year difference is 2, plus 1 because R2 is the last
			// day of its year, giving 3.
			result = DateUtil.getYear(invefee.getD_END())
					- DateUtil.getYear(invefee.getD_BEGIN());
			Date endLastDay = CalendarUtil.GetYearLastDay(invefee.getD_END());
			if (CalendarUtil.EqualsDate(invefee.getD_END(), endLastDay)) {
				result += 1;
			}
		} else if (dvDayType.equals("JT_EOF_WD")) { // 年末最后一个工作日

			// Same steps as JT_EOM_WD, but on years: one is added when R2's year has no working
			// day after R2 and at least one from the year start up to R2. One is taken off when
			// R1's year has no working day from R1 to year end.
			result = DateUtil.getYear(invefee.getD_END())
					- DateUtil.getYear(invefee.getD_BEGIN());

			Date curMonLastDate1 = CalendarUtil.GetYearLastDay(invefee
					.getD_END());
			boolean hasLastWorkDay1 = false;
			for (Date curDate1 = YssFun.addDay(invefee.getD_END(), 1); curDate1
					.compareTo(curMonLastDate1) <= 0; curDate1 = YssFun
					.addDay(curDate1, 1)) {
				if (HolidaysAide.isWorkDay(curDate1, invefee.getC_HDAY_CODE())) {
					hasLastWorkDay1 = true;
					break;
				}
			}
			if (!hasLastWorkDay1) {
				Date curMonFirstDate = CalendarUtil
						.GetYearFirstDay(invefee.getD_END());// 获取R2所在年的年初天。
				for (Date curDate = curMonFirstDate; curDate.compareTo(invefee
						.getD_END()) <= 0; curDate = YssFun
						.addDay(curDate, 1)) {
					if (HolidaysAide.isWorkDay(curDate,
							invefee.getC_HDAY_CODE())) {
						result += 1;
						break;
					}
				}
			}

			boolean hasWorkDay1 = false;
			curMonLastDate1 = CalendarUtil.GetYearLastDay(invefee.getD_BEGIN());
			for (; curMonLastDate1.compareTo(invefee.getD_BEGIN()) >= 0; curMonLastDate1 = YssFun
					.addDay(curMonLastDate1, -1)) {
				if (HolidaysAide.isWorkDay(curMonLastDate1, invefee
						.getC_HDAY_CODE())) {
					hasWorkDay1 = true;
					break;
				}
			}
			if (!hasWorkDay1) {
				result -= 1;
			}
		} else if (dvDayType.equals("JT_QJFRQ")) { // 区间费用频率
			// Counts the custom fee dates; a null list leaves 0.
			List<Date> dates = this.baseDateDao.GetCustomFeeDateList(invefee);
			if (dates != null) {
				result = dates.size();
			}
		} else if (dvDayType.equals("JT_CLRDR")) { // 清算日
			result = 1;
		} else if (dvDayType.equals("JT_EOQ")) { // 季末最后一天
			// Integer division drops partial quarters. For 2024-01-01 to 2024-06-30 the month gap
			// 5 gives 1, then 1 is added because R2 is a quarter end, giving 2.
			result = getMonthSpace(invefee.getD_BEGIN(), invefee.getD_END()) / 3;
			Date lastDay = CalendarUtil.GetQuarterLastDay(invefee.getD_END());
			if (CalendarUtil.EqualsDate(invefee.getD_END(), lastDay)) {
				result += 1;
			}
		} else if (dvDayType.equals("JT_EOQ_WD")) { // 季末最后一个工作日
			// Same steps as JT_EOM_WD, but the end-of-range check uses R2's quarter and the start
			// check uses R1's quarter end.
			result = getMonthSpace(invefee.getD_BEGIN(), invefee.getD_END()) / 3;

			Date curMonLastDate2 = CalendarUtil
					.GetQuarterLastDay(invefee.getD_END());
			boolean hasLastWorkDay2 = false;
			for (Date curDate2 = YssFun.addDay(invefee.getD_END(), 1); curDate2
					.compareTo(curMonLastDate2) <= 0; curDate2 = YssFun.addDay(
					curDate2, 1)) {
				if (HolidaysAide.isWorkDay(curDate2, invefee.getC_HDAY_CODE())) {
					hasLastWorkDay2 = true;
					break;
				}
			}
			if (!hasLastWorkDay2) {
				Date curMonFirstDate = CalendarUtil
						.GetQuarterFirstDay(invefee.getD_END());// 获取R2所在季度的季初天。
				for (Date curDate = curMonFirstDate; curDate.compareTo(invefee
						.getD_END()) <= 0; curDate = YssFun
						.addDay(curDate, 1)) {
					if (HolidaysAide.isWorkDay(curDate,
							invefee.getC_HDAY_CODE())) {
						result += 1;
						break;
					}
				}
			}

			boolean hasWorkDay2 = false;
			curMonLastDate2 = CalendarUtil.GetQuarterLastDay(invefee
					.getD_BEGIN());
			for (; curMonLastDate2.compareTo(invefee.getD_BEGIN()) >= 0; curMonLastDate2 = YssFun
					.addDay(curMonLastDate2, -1)) {
				if (HolidaysAide.isWorkDay(curMonLastDate2, invefee
						.getC_HDAY_CODE())) {
					hasWorkDay2 = true;
					break;
				}

			}
			if (!hasWorkDay2) {
				result -= 1;
			}

		}
		// Any unrecognised delivery-day type returns 0.
		return result;

	}

	/**
	 * 根据两个日期和假日代码，获取期间的工作天数
	 * 
	 * @param beginDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param holidaysCode
	 *            假日代码
	 */
	public int getWorkDaysBetweenDates(Date beginDate, Date endDate,
			String holidaysCode) throws Exception {

		ResultSet rs = null;
		PreparedStatement pst = null;
		int workDays = 0;
		try {

			// When any argument is null, no query runs and 0 is returned.
			if (beginDate != null && endDate != null
					&& holidaysCode != null) {

				int holidayDays = 0;

				// Counts only rows whose date type is 'H' for this holiday code inside the
				// inclusive range; every other day is counted as a working day.
				pst = conn
						.prepareStatement("select count(*) AS CNT from T_P_BI_HDAY_SUB S where S.C_DATE_TYPE = 'H' AND S.C_HDAY_CODE = ? AND S.D_HDAY BETWEEN ? AND ? ");
				pst.setString(1, holidaysCode);
				pst.setDate(2, YssFun.toSqlDate(beginDate));
				pst.setDate(3, YssFun.toSqlDate(endDate));

				rs = pst.executeQuery();

				while (rs.next()) {
					holidayDays = rs.getInt("CNT");
				}

				// With both ends included, ten calendar days that hold three holiday rows give 7
				// working days.
				int sumDays = YssFun.dateDiff(beginDate, endDate) + 1;

				if (sumDays == 1) {

					if (holidayDays == 0) {
						workDays = 1;

					} else {
						workDays = 0;
					}
				} else {
					workDays = sumDays - holidayDays;
				}
			}

		} catch (Exception ex) {
			logger.log("获取日期区间之间的工作日天数时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return workDays;

	}

	/**
	 * Finds the port that is open on curDate and returns the length in days of its operating year
	 * that contains curDate.
	 */
	private int GetOperationDates(String portCode, Date curDate)
			throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date startDate = null;
		Date lastDate = null;
		try {
			String sql = " select * from T_P_AB_PORT where C_PORT_CODE =? and  D_BUILD<=?  and  D_CLOSE>=?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(curDate));
			pst.setDate(3, YssFun.toSqlDate(curDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				lastDate = rs.getDate("D_CLOSE");
				startDate = rs.getDate("D_BUILD");
			}
			int cur_y = 0;
			Date beginDate = null;
			Date endDate = null;
			if (lastDate != null && startDate != null) {
				// 从成立日起逐年推进，找到当前日期所在的运作年度
				for (int i = 0;; i++) {
					cur_y = i;
					beginDate = YssFun.addYear(startDate, cur_y);
					endDate = YssFun.addYear(startDate, cur_y + 1);
					if (YssFun.dateDiff(beginDate, curDate) >= 0
							&& YssFun.dateDiff(endDate, curDate) < 0) {
						break;
					}
				}
			}
			// The end date is exclusive here, so no +1 is added.
			int result = YssFun.dateDiff(beginDate, endDate);
			return result;
		} catch (Exception ex) { logger.log(ex.getMessage(), ex);
			throw ex; 
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * 根据日期，获取两个日期之间所相差的月份个数
	 * 
	 * @param date1
	 * @param date2
	 */
	public static int getMonthSpace(Date date1, Date date2) throws Exception {

		int result = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		c1.setTime(date1);
		c2.setTime(date2);

		// Months are compared by their calendar index, so for example Jan to Mar of one year
		// gives 2 - 0 = 2.
		int m1 = c1.get(Calendar.MONTH);
		int m2 = c2.get(Calendar.MONTH);
		// Only year and month count; day of month is ignored, so 2023-11-15 to 2024-02-01 gives 12
		// + 1 - 10 = 3. The result is negative when date2's month comes before date1's.
		result = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + m2 - m1;
		return result;

	}

	/**
	 * 获取产品存续天数
	 * 
	 * @param portCode
	 *            产品代码
	 */
	public double GetProContinuousDates(String portCode) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date startDate = null;
		Date lastDate = null;
		try {
			String sql = " select * from t_p_ab_port where c_port_code = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			rs = pst.executeQuery();

			if (rs.next()) {
				lastDate = rs.getDate("D_CLOSE");
				startDate = rs.getDate("D_BUILD");
			}

			// A missing port row or either date being null gives 0 rather than an error.
			if (lastDate == null || startDate == null) {
				return 0;
			}

			// Counts D_BUILD through D_CLOSE with both ends included.
			double result = CalendarUtil.GetTwoDateDifferDates(startDate,
					lastDate, true);
			return result;

		} catch (Exception ex) {
			logger.log("获取产品存续日天数时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	public HashMap<String, Object> getInveParaObj(InveFee inve, Date accDate, String algoCode) throws Exception {
		
		HashMap<String, Object> InveParaObj = baseDao.getInvePara(inve, accDate, algoCode);
		return InveParaObj;
	}

}
