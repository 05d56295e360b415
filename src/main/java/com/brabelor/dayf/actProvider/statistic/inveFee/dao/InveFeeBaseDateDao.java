/*
 * Works out the dates that fee accrual depends on for one fee setting (InveFee): base dates, this
 * month's fee days, the previous, current and next fee days, and days taken from YJBCR and other
 * typed day ranges. The rules come from two places. One is parameter codes in the setting's
 * parameter list, such as chargingBaseDate and the JSON custom date list under C_DV_DAY_TYPE. The
 * other is rows read through the inherited connection conn from the product, product-class day,
 * voucher, fee-parameter and market tables. Dispatching methods such as GetFeeBaseDate,
 * GetCurrentMonthFeeDate and GetPreDateDvDateType match a code and delegate to the list builders
 * and single-row queries further down. Most query methods close their result set and statement in
 * a finally block.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.CustomFeeDates;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portcls.dao.PortClsSqlBuilder;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获取计费日的方法类
 * 
 */
public class InveFeeBaseDateDao extends InveFeeBaseDao {

	/**
	 * Created once per instance from the runtime class, so a subclass instance logs under the
	 * subclass name.
	 */
	private Logger logger = LogManager.getLogger(this.getClass());

	/**
	 * 通过计费设置信息，获取各计费设置对应的计费基础日期(同一日期只保留一个)
	 * 
	 * @param listInveFee
	 *            计费设置信息
	 * @param accDate
	 *            业务日期
	 * @return List<Date> 根据计费设置计算出的计费基础日期列表
	 * @throws Exception
	 */
	public List<Date> GetFeeBaseDate(List<InveFee> listInveFee, Date accDate) throws Exception {
		// Keyed by the formatted date text, so settings that resolve to the same day add only one
		// entry.
		HashMap<String, Date> mapFeeBaseDate = new HashMap<String, Date>();

		for (InveFee inveFee : listInveFee) {
			Date baseDate = null;
			InvePara chargingBaseDate = null;
			// Only the first parameter coded chargingBaseDate is used; later ones with the same
			// code are ignored.
			for (InvePara invePara : inveFee.getParaList()) {
				if ("chargingBaseDate".equals(invePara.getC_PARA_CODE())) {
					chargingBaseDate = invePara;
					break;
				}
			}
			// A setting with no chargingBaseDate parameter falls back to the business date itself,
			// while a setting whose code resolves to null adds nothing.
			if (chargingBaseDate != null) {
				baseDate = GetFeeBaseDate(inveFee, accDate, chargingBaseDate);
				if (baseDate != null) {
					String sBaseDate = YssFun.formatDate(baseDate);
					mapFeeBaseDate.put(sBaseDate, baseDate);
				}
			} else {
				String sBaseDate = YssFun.formatDate(accDate);
				mapFeeBaseDate.put(sBaseDate, accDate);
			}
		}
		// The values come out in hash order, not in input order; an empty input list gives an
		// empty list.
		return new ArrayList<Date>(mapFeeBaseDate.values());
	}

	/**
	 * 获取计费基础日
	 * 
	 * @param invefee
	 *            计费设置
	 * @param accDate
	 *            业务日期
	 * @param chargingBaseDate
	 *            计费日
	 * @return Date
	 * @throws Exception
	 */
	public Date GetFeeBaseDate(InveFee invefee, Date accDate, InvePara chargingBaseDate) throws Exception {
		Date result = null;
		try {
			if (invefee == null || chargingBaseDate == null) {
				return null;
			}
			// The code decides the base date: THAT_DAY is accDate, PRE_WORKDAY the working day
			// before it in the holiday group, PRE_DAY the calendar day before, FOUND_DAY the
			// product build date, EOM_LAST and EOY_LAST the last day of the previous month or
			// year, and PRE_FEE_DAY the last accrual date from vouchers. Any other code leaves
			// result null.
			String baseDateValue = chargingBaseDate.getC_PARA_VALUE();
			if (baseDateValue.equals("THAT_DAY")) {
				result = accDate;
			} else if (baseDateValue.equals("PRE_WORKDAY")) {
				// A previous working day can only be found with a holiday group, so a blank group
				// code stops here with a business error.
				if (StringUtil.IsNullOrEmptyT(invefee.getC_HDAY_CODE())) {
					throw new BusinessException("节假日群参数设置错误");
				}
				result = HolidaysAide.getTargetDateOnHoliday(accDate, invefee.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
			} else if (baseDateValue.equals("PRE_DAY")) {
				result = CalendarUtil.GetPreDate(accDate);
			} else if (baseDateValue.equals("FOUND_DAY")) {
				result = GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
			} else if (baseDateValue.equals("EOM_LAST")) {
				result = CalendarUtil.GetPreMonthLastDate(accDate);
			} else if (baseDateValue.equals("EOY_LAST")) {
				result = CalendarUtil.GetPreYearLastDate(accDate);
			} else if (baseDateValue.equals("PRE_FEE_DAY")) {
				result = GetLastFeeDate(invefee,accDate);
			}
			return result;
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (BusinessException) ex;
			} else {
				throw new BusinessException(ex.getMessage());
			}
		}
	}

	/**
	 * 获取产品的成立日或者到期终止日
	 * 
	 * @param portCode
	 *            String 产品代码
	 * @param isClose
	 *            boolean 是否到期终止日
	 * @return Date 成立日或者到期终止日
	 * @throws Exception
	 */
	public Date GetPortBuildOrCloseDate(String portCode, boolean isClose) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try {
			String sql = " select * from t_p_ab_port where c_port_code = ? ";			
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			rs = pst.executeQuery();
			if(rs.next()){
				// Only the first matching product row is read; with no row the result stays null.
				result = isClose ? rs.getDate("D_CLOSE") : rs.getDate("D_BUILD");
			}
		}
		catch (Exception ex) {
			logger.log("获取产品成立日或者到期终止日时失败!", ex);
			throw ex;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 获取计费项设置参数计费基准日
	 * 
	 * @param invefee
	 *            计费设置信息
	 * @param accDate
	 *            日期
	 * @param chargingBaseDate
	 *            计费基准日信息
	 * @return Date
	 * @throws Exception
	 */
	public Date GetBaseDate(InveFee invefee, Date accDate, DaiItemPara chargingBaseDate) throws Exception {
		Date result = null;

		try {
			if (invefee == null || chargingBaseDate == null) {
				return null;
			}
			// Same code table as GetFeeBaseDate, but the code is read from the item parameter's
			// C_DV_BASE_DATE rather than from an InvePara value.
			String baseDateValue = chargingBaseDate.getC_DV_BASE_DATE();
			if (baseDateValue.equals("THAT_DAY")) {
				result = accDate;
			} else if (baseDateValue.equals("PRE_WORKDAY")) {
				if (StringUtil.IsNullOrEmptyT(invefee.getC_HDAY_CODE())) {
					throw new BusinessException("节假日群参数设置错误");
				}
				result = HolidaysAide.getTargetDateOnHoliday(accDate, invefee.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
			} else if (baseDateValue.equals("PRE_DAY")) {
				result = CalendarUtil.GetPreDate(accDate);
			} else if (baseDateValue.equals("FOUND_DAY")) {
				result = GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
			} else if (baseDateValue.equals("EOM_LAST")) {
				result = CalendarUtil.GetPreMonthLastDate(accDate);
			} else if (baseDateValue.equals("EOY_LAST")) {
				result = CalendarUtil.GetPreYearLastDate(accDate);
			} else if (baseDateValue.equals("PRE_FEE_DAY")) {
				result = GetLastFeeDate(invefee,accDate);
			}
			return result;
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (BusinessException) ex;
			} else {
				throw new BusinessException(ex.getMessage());
			}
		}
	}

	/**
	 * 根据业务日期以及计费设置信息，获取当月的计费日
	 * 
	 * @param invefee
	 *            计费设置信息
	 * @param busDate
	 *            业务日期
	 * @return List<Date> 当月的计费日
	 * @throws Exception
	 */
	public List<Date> GetCurrentMonthFeeDate(InveFee invefee, Date busDate, InvePara chargingBaseDate) throws Exception {
		// Unlike the other branches' empty result for an unknown code, a null setting or parameter
		// returns null, not an empty list.
		if (invefee == null || chargingBaseDate == null)
			return null;
			
		List<Date> dates = new ArrayList<Date>();
		String chargingBaseDateValue = chargingBaseDate.getC_PARA_VALUE();
		if (chargingBaseDateValue.equals("THAT_DAY")) {
			// For THAT_DAY the fee days are every calendar day from the first of busDate's month
			// up to busDate.
			List<Date> mdates = CalendarUtil.GetMonthFirstToNow(busDate);
			dates.addAll(mdates);
		} else if (chargingBaseDateValue.equals("PRE_WORKDAY")) {
			// The working-day list is built around the previous working day, so it covers that
			// day's month up to that day, which can be the month before busDate.
			Date preWorkDay = HolidaysAide.getTargetDateOnHoliday(busDate, invefee.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
			List<Date> wdates = GetCurretMonthWorkDate(preWorkDay, invefee.getC_HDAY_CODE());
			dates.addAll(wdates);
		} else if (chargingBaseDateValue.equals("PRE_DAY")) {
			// Shifting back one day first means that when busDate is the 1st of a month, the list
			// covers the whole previous month, ending on its last day.
			List<Date> mdates = CalendarUtil.GetMonthFirstToNow(YssFun.addDay(busDate, -1));
			dates.addAll(mdates);
		} else if (chargingBaseDateValue.equals("FOUND_DAY")) {
			// The FOUND_DAY, EOM_LAST and EOY_LAST branches give a single date, not a range.
			Date proBuildDate = GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), false);
			dates.add(proBuildDate);
		} else if (chargingBaseDateValue.equals("EOM_LAST")) {
			Date proMonthLastDate = CalendarUtil.GetPreMonthLastDate(busDate);
			dates.add(proMonthLastDate);
		} else if (chargingBaseDateValue.equals("EOY_LAST")) {
			// For EOY_LAST this branch uses GetPreYearLastDate, as the single-date methods do for
			// the same code.
			Date lastYearDay = CalendarUtil.GetPreYearLastDate(busDate);
			dates.add(lastYearDay);
		} else if (chargingBaseDateValue.equals("PRE_FEE_DAY")) {
			// For PRE_FEE_DAY the last voucher accrual date (or the build date if there is none)
			// picks the month, and the custom fee days of that month up to that date are returned.
			Date preFeeDate = GetLastFeeDate(invefee,busDate);
			List<Date> feeDates = GetMonthFeeDate(invefee, preFeeDate);
			dates.addAll(feeDates);
		}
		return dates;
	}

	/**
	 * 获取当月月初至业务日期之间的工作日
	 * 
	 * @param busDate
	 *            业务日期
	 * @param hdayCode
	 *            节假日群代码
	 * @return List<Date> 工作日列表
	 * @throws Exception
	 */
	public List<Date> GetCurretMonthWorkDate(Date busDate, String hdayCode) throws Exception {
		// Keeps the calendar days from the first of busDate's month through busDate that
		// HolidaysAide reports as working days in hdayCode, in the order GetMonthFirstToNow gives
		// them.
		List<Date> dates = new ArrayList<Date>();
		List<Date> mdates = CalendarUtil.GetMonthFirstToNow(busDate);
		for (Date date : mdates) {
			if (HolidaysAide.isWorkDay(date, hdayCode)) {
				dates.add(date);
			}
		}
		return dates;
	}


	/**
	 * 根据业务日期及计费设置信息，获取当月的计费日列表
	 * 
	 * @param invefee
	 *            计费设置信息
	 * @param busDate
	 *            业务日期
	 * @return List<Date> 计费日列表
	 * @throws Exception
	 */
	public List<Date> GetMonthFeeDate(InveFee invefee, Date busDate) throws Exception
	{
		List<Date> result = new ArrayList<Date>();
		// The custom list is empty, not null, whenever invefee is not null, so the null branch
		// below is reached only for a null setting.
		List<Date> dates = GetCustomFeeDateList(invefee);
		Date firstDate = CalendarUtil.GetCurrentMonthFirstDate(busDate);
		
		if (dates != null){
			for(Date date: dates){
				// The bounds compare millisecond timestamps and are inclusive at both ends, so a
				// custom date carrying a time part later than busDate's is left out even on the
				// same day.
				if(date.getTime() >= firstDate.getTime() && date.getTime() <= busDate.getTime()){
					result.add(date);
				}
			}
		} 
		else{
			return result;
		}
		return result;
	}

	/**
	 * 判断是否是计费日
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @return boolean
	 * @throws Exception
	 */
	public boolean IsFeeDate(InveFee invefee, Date busDate) throws Exception {

		// The C_DV_DAY_TYPE parameter is read here for its year type as well as inside
		// GetCustomFeeDateList for the dates themselves.
		List<InvePara> paras = invefee.getParaList();
		InvePara para = GetInveParaByCode(paras, "C_DV_DAY_TYPE");
		CustomFeeDates pojo = (CustomFeeDates) JsonUtil.toBean(para.getC_CTL_EXTEND(), CustomFeeDates.class);
		
		List<Date> dates = GetCustomFeeDateList(invefee);
		if (dates != null) {
			for (Date date : dates) {
				// With YEAR_ALL each configured date is moved into busDate's year before the test,
				// so only month and day must match. These Date objects come from a fresh parse, so
				// the change is not seen by later calls.
				if("YEAR_ALL".equals(pojo.getC_YEAR_TYPE())) {
					date.setYear(busDate.getYear());
				}
				if (CalendarUtil.EqualsDate(busDate, date))
					return true;
			}
			return false;
		}

		return false;

	}

	/**
	 * 获取是否业绩报酬提日
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @return boolean
	 * @throws Exception
	 */
	public boolean IsYjbcFeeDate(InveFee invefee, Date busDate) throws Exception {

		// Returns true as soon as any expanded YJBCR day up to busDate falls on busDate; no range
		// reaching busDate gives false.
		List<Date> dates = GetYjbcFeeDateList(invefee, busDate);
		if (dates != null) {
			for (Date date : dates) {
				if (CalendarUtil.EqualsDate(busDate, date))
					return true;
			}
			return false;
		}

		return false;

	}

	/**
	 * 获取上次业绩报酬计提日
	 * 
	 * @param invefee
	 * @param busDate
	 * @return
	 * @throws Exception
	 */
	public Date GetPreYjbcjtDate(InveFee invefee, Date busDate) throws Exception {

		// The candidate days come from the YJBCR ranges starting on or before busDate, each cut
		// off at busDate, so the result is the latest such day strictly before busDate, or null.
		List<Date> dates = GetYjbcFeeDateList(invefee, busDate);
		if (dates != null) {
			Date preDate = null;
			for (Date date : dates) {
				// The latest date earlier than busDate is kept, whatever the list order.
				if (busDate.after(date) && (preDate == null || date.after(preDate))) {
					preDate = date;
				}
			}
			return preDate;
		}
		return null;
	}

	/**
	 * 获取业绩报酬提日的所有日期
	 * 
	 * @param invefee
	 * @param busDate
	 * @return
	 * @throws Exception
	 */
	private List<Date> GetYjbcFeeDateList(InveFee invefee, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;

		// A null setting gives null rather than an empty list; callers check for both.
		if (invefee == null) {
			return null;
		}
		List<Date> list = new ArrayList<Date>();
		try {
			// No ORDER BY is given, so the list follows the order the database returns the rows in.
			String sql = "select D_TO_LIST,D_OFF_LIST from T_P_AA_PORT_CLS_DAY where c_port_code=? and n_check_state=1 and D_TO_LIST <=? and c_dv_date_type='YJBCR'";

			boolean hasCls = false;
			// A blank or whitespace-only class code matches only rows whose class code trims to
			// null, so product-level and class-level ranges never mix.
			if (invefee.getC_PORT_CLS_CODE() != null && !"".equals(invefee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				sql += "  AND c_port_cls_code = ? ";
			} else {
				sql += "  AND trim(c_port_cls_code) is null ";
			}

			pst = conn.prepareStatement(sql);

			// Placeholders are bound in the order they appear in the SQL, so the optional class
			// code must stay the last one.
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(busDate));
			if (hasCls) {
				pst.setString(3, invefee.getC_PORT_CLS_CODE());
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				// A one-day range adds its start date once. A longer range is walked one day at a
				// time until its end date or busDate, whichever comes first. For example, a range
				// from the 1st to the 5th with busDate on the 3rd adds the 1st, 2nd and 3rd.
				if (YssFun.dateDiff(rs.getDate("D_TO_LIST"), rs.getDate("D_OFF_LIST")) == 0) {
					list.add(rs.getDate("D_TO_LIST"));
				} else {
					Date date = rs.getDate("D_TO_LIST");
					while (YssFun.dateDiff(date, rs.getDate("D_OFF_LIST")) >= 0 && YssFun.dateDiff(date, busDate) >= 0) {
						list.add(date);
						date = YssFun.addDay(date, 1);
					}
				}
			}
		} catch (Exception ex) {
			logger.log("获取计费频率为【业绩报酬计提日】的所有日期时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return list;
	}

	/**
	 * 获取业务日期之前最近的计费日，没有则返回业务日期
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date getLatestFeeDate(InveFee invefee, Date busDate) throws Exception {
		// Keeps the latest custom date strictly before busDate: the first earlier date seeds
		// compareDate and each later-but-still-earlier date replaces it.
		List<Date> dates = GetCustomFeeDateList(invefee);
		Date compareDate = null;
		if (dates != null) {
			for (Date date : dates) {
				if (compareDate == null && date.before(busDate)) {
					compareDate = date;
					continue;
				}
				if (compareDate != null && date.before(busDate) && date.after(compareDate)) {
					compareDate = date;
				}
			}
		}

		// With no earlier custom date, the business date itself is returned, not null.
		if (compareDate == null)
			compareDate = busDate;

		return compareDate;
	}

	/**
	 * 获取上次计费日
	 * 
	 * @param invefee
	 *            invefee
	 * @param accDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetPreFeeDate(InveFee invefee, Date accDate) throws Exception {
		List<Date> dates = GetCustomFeeDateList(invefee);
		if (dates != null) {
			Date preDate = null;
			for (Date date : dates) {
				// Strictly before accDate and the latest such date wins, so a fee day on accDate
				// itself is not its own previous fee day. With no earlier date the result is null.
				if (accDate.after(date) && (preDate == null || date.after(preDate))) {
					preDate = date;
				}
			}
			return preDate;
		}
		return null;
	}

	/**
	 * 获取计费日列表
	 * 
	 * @param invefee
	 *            invefee
	 * @return List
	 * @throws Exception
	 */
	public List<Date> GetCustomFeeDateList(InveFee invefee) throws Exception {

		if (invefee == null) {
			return null;
		}

		List<Date> list = new ArrayList<Date>();

		List<InvePara> paras = invefee.getParaList();
		// The custom fee days live as JSON in the C_CTL_EXTEND text of the C_DV_DAY_TYPE
		// parameter. A missing parameter or empty text gives an empty list, so every caller's loop
		// simply does nothing.
		InvePara para = GetInveParaByCode(paras, "C_DV_DAY_TYPE");
		if (para == null || para.getC_CTL_EXTEND() == null || para.getC_CTL_EXTEND().length() == 0) {
		} else {

			CustomFeeDates pojo = (CustomFeeDates) JsonUtil.toBean(para.getC_CTL_EXTEND(), CustomFeeDates.class);
			// The dates keep the order they have in the JSON list; the neighbour-based and
			// index-based lookups elsewhere depend on that order.
			List<Date> dates = pojo.getDateList();
			list.addAll(dates);
		}
		return list;
	}

	/**
	 * 获取本次计费日
	 * 
	 * @param invefee
	 *            invefee
	 * @param accDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetCurFeeDate(InveFee invefee, Date accDate) throws Exception {

		// Walks the custom dates in stored order and returns the first date that, by the two
		// GetTwoDateDifferDates tests, has accDate on or after it and before the next date. An
		// empty list gives null.
		List<Date> dates = GetCustomFeeDateList(invefee);
		if (dates != null) {
			int index = 0;
			for (Date date : dates) {
				index++;
				// When the walk reaches the last date, that date is returned with no test, so a
				// one-date list always returns its only date.
				if (index >= dates.size())
					return date;

				if (CalendarUtil.GetTwoDateDifferDates(accDate, date, false) >= 0
						&& CalendarUtil.GetTwoDateDifferDates(accDate, dates.get(index), false) < 0) {
					return date;
				}

			}
			return null;
		}
		return null;
	}

	/**
	 * 根据计提日类型获取上次计提日
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetPreDateDvDateType(InveFee invefee, Date busDate) throws Exception {
		if (invefee == null)
			return null;

		Date result = null;
		// The code is read from the setting itself (C_DV_DAY_TYPE), not from its parameter list.
		// Any code not listed here gives null.
		String dvDateType = invefee.getC_DV_DAY_TYPE();
		if (dvDateType.equals("JT_DAY")) {
			result = CalendarUtil.GetPreDate(busDate);
		} else if (dvDateType.equals("JT_WORKDAY")) {
			result = HolidaysAide.getTargetDateOnHoliday(busDate, invefee.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		} else if (dvDateType.equals("JT_DUE_DAY")) {
			// JT_DUE_DAY asks for the close date (isClose true), unlike FOUND_DAY elsewhere, which
			// asks for the build date.
			result = GetPortBuildOrCloseDate(invefee.getC_PORT_CODE(), true);
		} else if (dvDateType.equals("JT_EOM")) {
			result = CalendarUtil.GetPreMonthLastDate(busDate);
		} else if (dvDateType.equals("JT_EOM_WD")) {
			// JT_EOM_WD takes the last day of the previous month and lets HolidaysAide move it to
			// that month's last working day in the holiday group.
			Date preMonthLastDate = CalendarUtil.GetPreMonthLastDate(busDate);
			result = HolidaysAide.getEndWorkDayOnMonth(preMonthLastDate, invefee.getC_HDAY_CODE());
		} else if (dvDateType.equals("JT_EOY")) {
			result = CalendarUtil.GetPreYearLastDate(busDate);
		} else if (dvDateType.equals("JT_EOF_WD")) {
			// JT_EOF_WD does the same with the previous year's last day, so the result is the last
			// working day of December of the prior year.
			Date preYearLastDate = CalendarUtil.GetPreYearLastDate(busDate);
			result = HolidaysAide.getEndWorkDayOnMonth(preYearLastDate, invefee.getC_HDAY_CODE());
		} else if (dvDateType.equals("JT_QJFRQ")) {
			result = GetPreFeeDate(invefee, busDate);
		} else if (dvDateType.equals("JT_YJBCJTR")) {
			result = GetPreYjbcjtDate(invefee, busDate);
		} else if (dvDateType.equals("JT_KFRJT")) {
			// JT_KFRJT reads KFR-type day ranges through the generic GetDateList path.
			result = GetPreDate(invefee, busDate, "KFR");
		}
		return result;
	}

	/**
	 * 获取实际上次计提日
	 * 
	 * @param inveFee
	 *            计费设置
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date getLastFeeDates(InveFee inveFee, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date preFeeDate = null;
		try {
			StringBuffer buf = new StringBuffer();
			// MAX makes the query return one row even with no match, with a null value then, so
			// the method returns null when no earlier voucher exists.
			buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = 'YYL_YJBCF' AND a.d_chk_acc < ? ");
			buf.append(" and  a.n_check_state=1");
			boolean hasCls = false;
			// With a blank class code no class filter is added, so vouchers of every class of the
			// product count.
			if (inveFee.getC_PORT_CLS_CODE() != null && !"".equals(inveFee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inveFee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(busDate));
			if (hasCls) {
				pst.setString(3, inveFee.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();

			if (rs.next()) {
				preFeeDate = rs.getDate(1);
			}
		} catch (Exception ex) {
			logger.log("从凭证查询上次实际计费日(首次计提取成立日)时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preFeeDate;
	}

	/**
	 * 判断赎回确认日期是否当天
	 * 
	 * @param portCode
	 *            产品代码
	 * @param busDate
	 *            业务日期
	 * @return boolean
	 * @throws Exception
	 */
	public boolean GetShqrDate(String portCode, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try {
			// Any checked TAXS_SH row of the product confirmed on busDate makes the result true;
			// only the first row is looked at.
			String sql = " select * from t_d_ac_sell_ta where c_port_code = ? and d_confirm = ? and c_ds_code = 'TAXS_SH' and n_check_state = 1";
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(busDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getDate("D_CONFIRM");
			}
			if (result != null) {
				return true;
			}
		} catch (Exception ex) {
			logger.log("获取赎回确认日时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return false;
	}

	/**
	 * 获取实际上次计提日
	 * 
	 * @param inveFee
	 *            计费设置
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetLastFeeDate3(InveFee inveFee, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date preFeeDate = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = 'YYL_YJBCF' AND a.d_chk_acc < ? ");
			buf.append(" and  a.n_check_state=1");
			// Compared with getLastFeeDates this also restricts to item RCJT_YY and falls back to
			// the build date when there is no voucher.
			buf.append("  and  a.c_dva_item_code='RCJT_YY'");
			boolean hasCls = false;
			if (inveFee.getC_PORT_CLS_CODE() != null && !"".equals(inveFee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inveFee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(busDate));
			if (hasCls) {
				pst.setString(3, inveFee.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();

			if (rs.next()) {
				preFeeDate = rs.getDate(1);
			}
			if (preFeeDate == null) {
				preFeeDate = GetPortBuildOrCloseDate(inveFee.getC_PORT_CODE(), false);
			}
		} catch (Exception ex) {
			logger.log("从凭证查询上次实际计费日时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preFeeDate;
	}

	/**
	 * 获取实际上次计提日(无记录时取产品成立日)
	 * 
	 * @param inveFee
	 *            计费设置
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetLastFeeDate(InveFee inveFee, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date preFeeDate = null;
		try {
			StringBuffer buf = new StringBuffer();
			// Uses the setting's own fee code instead of a fixed one; this is the lookup behind
			// the PRE_FEE_DAY base date.
			buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = ? AND a.d_chk_acc < ? ");
			buf.append(" and  a.n_check_state=1 and  a.c_dva_item_code='RCJT_YY' ");
			buf.append("  and  a.c_dva_item_code='RCJT_YY'");
			boolean hasCls = false;
			if (inveFee.getC_PORT_CLS_CODE() != null && !"".equals(inveFee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inveFee.getC_PORT_CODE());
			pst.setString(2, inveFee.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(busDate));
			if (hasCls) {
				pst.setString(4, inveFee.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();

			if (rs.next()) {
				preFeeDate = rs.getDate(1);
			}
			// With no earlier voucher the product build date is used, so the result is null only
			// if the product row is also missing.
			if (preFeeDate == null) {
				preFeeDate = GetPortBuildOrCloseDate(inveFee.getC_PORT_CODE(), false);
			}
		} catch (Exception ex) {
			logger.log("从凭证查询上次实际计费日(首次计提取成立日)时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preFeeDate;
	}

	/**
	 * 查询费用设置中指定参数的值
	 * 
	 * @param inve
	 *            计费设置
	 * @param accDate
	 *            业务日期
	 * @param para
	 *            参数代码
	 * @return String 参数值
	 * @throws Exception
	 */
	public String getPara(InveFee inve, Date accDate, String para) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String paraValue = "";
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select b.* from T_P_AB_INVE_FEE a join t_p_Ab_Inve_Para b on b.c_iden_rela = a.c_iden ");
			// BETWEEN is inclusive, so a setting whose d_begin or d_end equals accDate still
			// counts. Only the first matching row's value is returned, and an empty string means
			// no match.
			buf.append(" where  a.c_port_code = ? and a.c_fee_code = ? and ? between a.d_begin and a.d_end AND b.C_PARA_CODE = ?");

			boolean hasCls = false;
			if (inve.getC_PORT_CLS_CODE() != null && !"".equals(inve.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			} else {
				// A blank class code matches only settings whose class code trims to null.
				buf.append(" and trim(c_port_cls_code) is null ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inve.getC_PORT_CODE());
			pst.setString(2, inve.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, para);
			if (hasCls) {
				pst.setString(5, inve.getC_PORT_CLS_CODE());
			}

			rs = pst.executeQuery();
			if (rs.next()) {
				paraValue = rs.getString("C_PARA_VALUE");
			}
		} catch (Exception ex) {
			logger.log("查询费用设置的参数的值时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return paraValue;
	}

	/**
	 * 查询费用设置中指定参数的扩展控制信息
	 * 
	 * @param inve
	 *            计费设置
	 * @param accDate
	 *            业务日期
	 * @param para
	 *            参数代码
	 * @return String 扩展控制信息
	 * @throws Exception
	 */
	public String getCCtlExtend(InveFee inve, Date accDate, String para) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String paraValue = "";
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select b.* from T_P_AB_INVE_FEE a join t_p_Ab_Inve_Para b on b.c_iden_rela = a.c_iden ");
			// Same selection as getPara, but returns the C_CTL_EXTEND text of the parameter
			// instead of its value.
			buf.append(" where  a.c_port_code = ? and a.c_fee_code = ? and ? between a.d_begin and a.d_end AND b.C_PARA_CODE = ?");

			boolean hasCls = false;
			if (inve.getC_PORT_CLS_CODE() != null && !"".equals(inve.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			} else {
				buf.append(" and trim(c_port_cls_code) is null ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inve.getC_PORT_CODE());
			pst.setString(2, inve.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, para);
			if (hasCls) {
				pst.setString(5, inve.getC_PORT_CLS_CODE());
			}

			rs = pst.executeQuery();
			if (rs.next()) {
				paraValue = rs.getString("C_CTL_EXTEND");
			}
		} catch (Exception ex) {
			logger.log("查询费用设置的参数的值时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return paraValue;
	}

	/**
	 * 查询产品的资金日类型
	 * 
	 * @param portCode
	 * @param type
	 * @param actDate
	 * @return
	 */
	public PortClsDaySett queryPortDaySettByType(String portCode, String type, Date actDate) throws SQLException {
		StringBuffer bufSql = new StringBuffer();
		PortClsDaySett portClsDaySett = null;
		bufSql.append(" SELECT * ");
		bufSql.append(" FROM T_P_AA_PORT_CLS_DAY ");
		bufSql.append(" WHERE C_PORT_CODE = ?  and N_CHECK_STATE = 1 ");
		// Only product-level rows are searched, whether the class code is null or blank, never
		// class-specific ones.
		bufSql.append(" AND (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null) AND C_DV_DATE_TYPE = ? ");
		// Of the checked ranges that contain actDate, the one with the earliest start is returned;
		// with none the method returns null.
		bufSql.append(" AND ? BETWEEN D_TO_LIST AND D_OFF_LIST order by d_to_list  ");
		Object[] params = new Object[] { portCode, type, actDate };
		List<PortClsDaySett> portClsDaySettList = QueryRunner
				.query(conn, bufSql.toString(), params, new PortClsSqlBuilder(), PortClsDaySett.class);
		if (portClsDaySettList == null || portClsDaySettList.size() == 0)
			return portClsDaySett;

		portClsDaySett = portClsDaySettList.get(0);

		return portClsDaySett;
	}

	/**
	 * 获取下次计费日
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date getNextFeeDate(InveFee invefee, Date busDate) throws Exception {
		// Mirror of getLatestFeeDate: keeps the earliest custom date strictly after busDate, and
		// falls back to busDate when there is none.
		List<Date> dates = GetCustomFeeDateList(invefee);
		Date compareDate = null;
		if (dates != null) {
			for (Date date : dates) {
				if (compareDate == null && date.after(busDate)) {
					compareDate = date;
					continue;
				}
				if (compareDate != null && date.after(busDate) && date.before(compareDate)) {
					compareDate = date;
				}
			}
		}
		if (compareDate == null)
			compareDate = busDate;

		return compareDate;
	}

	/**
	 * 获取上次提取业绩报酬的日期区间
	 * 
	 * @param invefee
	 *            计费设置
	 * @param accDate
	 *            业务日期
	 * @return
	 * @throws Exception
	 */
	public Map<Date, Date> GetMaxYjbcFeeDate(InveFee invefee, Date accDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Map<Date, Date> map = new HashMap<Date, Date>();

		if (invefee == null) {
			return null;
		}

		try {
			// The subquery finds the latest start among YJBCR ranges of the product that ended
			// before accDate. The outer query returns every checked YJBCR row with that start. The
			// parameter order is product, date, product.
			String sql = " select a.* from T_P_AA_PORT_CLS_DAY a where a.n_check_state=1 and a.d_to_list =  (select max(d_to_list) as d_to_list from T_P_AA_PORT_CLS_DAY where c_port_code = ? and d_off_list < ? and c_dv_date_type='YJBCR')   and c_port_code = ? and c_dv_date_type='YJBCR'";
			pst = conn.prepareStatement(sql);
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, invefee.getC_PORT_CODE());
			rs = pst.executeQuery();
			while (rs.next()) {
				// The map is keyed by start date, so rows sharing the same start collapse into one
				// entry, with the last row read giving the end date.
				map.put(rs.getDate("d_to_list"), rs.getDate("d_off_list"));
			}

		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 获取指定日期计提的业绩报酬金额
	 * 
	 * @param invefee
	 *            计费设置
	 * @param lastFeeDate
	 *            计提日期
	 * @return double 金额
	 * @throws Exception
	 */
	public double GetLastYjbcFee(InveFee invefee, Date lastFeeDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double money = 0;
		try {
			// SUM yields one row. When nothing matches its value is SQL NULL, which getDouble
			// reads as 0, so the method returns 0 rather than failing.
			String sql = " select sum(N_ORIG_MONEY) as N_ORIG_MONEY  from t_d_ai_act_val a where a.c_dai_code = 'YFK_YYF' and a.c_dva_item_code = 'RCJT_YY'  and a.c_fee_code = 'YYL_YJBCF' and a.c_port_code = ? and a.d_chk_acc = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(lastFeeDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				money = rs.getDouble("N_ORIG_MONEY");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			CloseDbOperate(rs, pst);
		}
		return money;
	}

	/**
	 * 获取上次业绩报酬计提日
	 * 
	 * @param portCode
	 *            ,ClsPort,actDate,dateType
	 * @return java.sql.Date
	 */
	public Date getLastYJBCJTDate(String portCode, String clsPort, Date actDate, String dateType) throws Exception {
		StringBuffer bufSql = new StringBuffer();
		Date jtDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql.append(" select * from (SELECT D_TO_LIST ");
			bufSql.append(" FROM T_P_AA_PORT_CLS_DAY ");
			bufSql.append(" WHERE C_PORT_CODE = ? ");
			// Unlike the other class-aware queries, the class code is matched with plain equality,
			// so a null or blank clsPort does not select product-level rows.
			bufSql.append(" AND C_PORT_CLS_CODE = ? AND D_TO_LIST < ? AND C_DV_DATE_TYPE = ? ");
			// Ordering descending and keeping rownum 1 picks the latest range start strictly
			// before actDate; no such range gives null.
			bufSql.append(" and N_CHECK_STATE = 1 order by d_to_list desc) where rownum = 1 ");

			Object[] params = new Object[] { portCode, clsPort, actDate, dateType };
			pst = QueryRunner.preparedStatement(conn, bufSql.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				jtDate = rs.getDate("D_TO_LIST");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return jtDate;
	}

	/**
	 * 获取上次提日
	 * 
	 * @param invefee
	 *            invefee
	 * @param busDate
	 *            业务日期
	 * @param dateType
	 *            类型
	 * @return Date
	 * @throws Exception
	 */
	public Date GetPreDate(InveFee invefee, Date busDate, String dateType) throws Exception {
		// The candidate days are the expanded ranges of dateType up to busDate, and the latest one
		// strictly before busDate is returned, or null.
		List<Date> dates = GetDateList(invefee, busDate, dateType);
		if (dates != null) {
			Date preDate = null;
			for (Date date : dates) {
				// The strict after() test skips a date equal to busDate, so a date on the business
				// day itself is never returned as the previous one. The latest such date is kept.
				if (busDate.after(date) && (preDate == null || date.after(preDate))) {
					preDate = date;
				}
			}
			return preDate;
		}
		return null;
	}

	/**
	 * 获取提日的所有日期
	 * 
	 * @param invefee
	 * @param busDate
	 * @param dateType
	 * @return
	 * @throws Exception
	 */
	private List<Date> GetDateList(InveFee invefee, Date busDate, String dateType) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;

		if (invefee == null) {
			return null;
		}
		List<Date> list = new ArrayList<Date>();
		try {
			String sql = "select D_TO_LIST,D_OFF_LIST from T_P_AA_PORT_CLS_DAY where c_port_code=? and n_check_state=1 and D_TO_LIST <=? and c_dv_date_type=? ";
			boolean hasCls = false;
			if (invefee.getC_PORT_CLS_CODE() != null && !"".equals(invefee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				sql += "  AND c_port_cls_code = ? ";
			} else {
				sql += "  AND trim(c_port_cls_code) is null ";
			}
			// Rows are read with the latest D_TO_LIST first, but inside an expanded range the
			// dates are added in ascending order.
			sql += " order by D_TO_LIST desc ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, invefee.getC_PORT_CODE());
			pst.setDate(2, DbFun.sqlDate(busDate));
			pst.setString(3, dateType);
			if (hasCls) {
				pst.setString(4, invefee.getC_PORT_CLS_CODE());
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				if (YssFun.dateDiff(rs.getDate("D_TO_LIST"), rs.getDate("D_OFF_LIST")) == 0) {
					list.add(rs.getDate("D_TO_LIST"));
				} else {
					Date date = rs.getDate("D_TO_LIST");
					// The walk stops at the range end or at busDate, whichever comes first, so no
					// day after busDate enters the list.
					while (YssFun.dateDiff(date, rs.getDate("D_OFF_LIST")) >= 0 && YssFun.dateDiff(date, busDate) >= 0) {
						list.add(date);
						date = YssFun.addDay(date, 1);
					}
				}
			}
		} catch (Exception ex) {
			logger.log("获取计费频率为" + dateType + "的所有日期时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		return list;
	}

	/*
	 * 获取首次计提日
	 * 
	 * @param invefee
	 * 
	 * @param busDate
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	public Date getFirstYjbcFeeDate(InveFee invefee, Date busDate) throws Exception {
		// Scans all expanded YJBCR days and keeps the one CalendarUtil.compareDate prefers over
		// the current pick, starting from the first element.
		List<Date> dates = GetYjbcFeeDateList(invefee, busDate);
		// An empty list, or a null list (null invefee), gives no first date.
		Date minDate = (dates == null || dates.isEmpty()) ? null : dates.get(0);
		if (dates != null) {
			for (int i = 1; i < dates.size(); i++) {
				if (CalendarUtil.compareDate(minDate, dates.get(i))) {
					minDate = dates.get(i);
				}
			}
			return minDate;
		}
		return minDate;
	}

	/**
	 * 获取上次业绩报酬提日
	 * 
	 * @param invefee
	 * @param busDate
	 * @return
	 * @throws Exception
	 */
	public Date GetLastYjbcjtDate(InveFee invefee, Date busDate) throws Exception {

		// Finds busDate in the expanded YJBCR days and returns the element just before it in list
		// order. If busDate is missing or is the first element, j stays 0 and the result is null.
		List<Date> dates = GetYjbcFeeDateList(invefee, busDate);
		if (dates != null) {
			int j = 0;
			for (int i = 0; i < dates.size(); i++) {
				if (CalendarUtil.EqualsDate(busDate, dates.get(i))) {
					j = i;
					break;
				}
			}
			if (j >= 1) {
				return dates.get(j - 1);
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 从凭证查询上次实际计费日
	 * 
	 * @param inveFee
	 *            计费设置
	 * @param busDate
	 *            业务日期
	 * @return Date
	 * @throws Exception
	 */
	public Date GetLastFeeDate2(InveFee inveFee, Date busDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date preFeeDate = null;
		try {
			StringBuffer buf = new StringBuffer();
			// Same as GetLastFeeDate but without the RCJT_YY item filter and without the
			// build-date fallback, so null means no earlier checked voucher for this fee.
			buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? AND a.c_fee_code = ? AND a.d_chk_acc < ? ");
			buf.append(" and  a.n_check_state=1");
			boolean hasCls = false;
			if (inveFee.getC_PORT_CLS_CODE() != null && !"".equals(inveFee.getC_PORT_CLS_CODE().trim())) {
				hasCls = true;
				buf.append("  AND a.c_port_cls_code = ? ");
			}

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, inveFee.getC_PORT_CODE());
			pst.setString(2, inveFee.getC_FEE_CODE());
			pst.setDate(3, DbFun.sqlDate(busDate));
			if (hasCls) {
				pst.setString(4, inveFee.getC_PORT_CLS_CODE());
			}
			rs = pst.executeQuery();

			if (rs.next()) {
				preFeeDate = rs.getDate(1);
			}
		} catch (Exception ex) {
			logger.log("从凭证查询上次实际计费日(首次计提取成立日)时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preFeeDate;
	}

	/**
	 * 根据委托人和受托人查询费用设置
	 * 
	 * @param feeCode
	 *            费用代码
	 * @param consignerObj
	 *            委托人
	 * @param trusteeObj
	 *            受托人
	 * @param accDate
	 *            业务日期
	 * @return List<InveFee>
	 * @throws Exception
	 */
	public List<InveFee> getInveFeeByConsigner(String feeCode, String consignerObj, String trusteeObj, Date accDate)
			throws Exception {
		List<InveFee> inveFeeList = new ArrayList<InveFee>();
		try {
			StringBuffer buf = new StringBuffer();
			// Joins the parameter table twice under two aliases, one for the consigner row and one
			// for the trustee row, so a setting matches only when both parameters hold the given
			// values.
			buf.append(" select a.* from T_P_AB_INVE_FEE a join t_p_Ab_Inve_Para b on b.c_iden_rela = a.c_iden ");
			buf.append(" join t_p_Ab_Inve_Para c on c.c_iden_rela = a.c_iden ");
			buf.append(" where c_algo_code = 'YYFY_TYWTRFDCF' AND /*C_PARA_CODE = 'consigner' and c_para_value = ?*/ ");
			buf.append(" (b.C_PARA_CODE = 'consigner' and b.c_para_value = ? ) and (c.C_PARA_CODE = 'trustee' and c.c_para_value = ?) ");
			buf.append(" and c_fee_code = ? and ? between a.d_begin and d_end and a.n_check_state>0 ");

			// The array order follows the placeholders: consigner, trustee, fee code, date.
			Object[] params = { consignerObj, trusteeObj, feeCode, accDate };
			inveFeeList = QueryRunner.query(conn, buf.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
		} catch (Exception ex) {
			logger.log("查询费用设置的参数的值时失败!", ex);
			throw ex;
		}
		return inveFeeList;
	}

	/**
	 * 查询费用设置的所有参数，按参数代码存放
	 * 
	 * @param realId
	 *            费用设置标识
	 * @return HashMap<String, InvePara>
	 * @throws Exception
	 */
	public HashMap<String, InvePara> getInveParaByInveFee(String realId) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, InvePara> inveParaMap = new HashMap<String, InvePara>();
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(
					" select c_iden,c_iden_rela,c_para_code,c_para_value,to_char(c_ctl_extend) as c_ctl_extend,d_begin from t_p_Ab_Inve_Para where c_iden_rela = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, realId);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new InveParaSqlBuilder());
			while (rs.next()) {
				InvePara invePara = new InvePara();
				invePara = (InvePara) rsTools.ResultToBeanGeneric(rs, InvePara.class);
				// Keyed by parameter code, so if two rows share a code the one read last replaces
				// the earlier.
				if (invePara != null)
					inveParaMap.put(invePara.getC_PARA_CODE(), invePara);
			}
		} catch (Exception ex) {
			logger.log("查询费用设置的参数的值时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return inveParaMap;
	}

	/**
	 * 查询汇率，优先取正向汇率，没有时取反向汇率
	 * 
	 * @param portCury
	 *            组合币种
	 * @param curyType
	 *            币种
	 * @param baseFeeDate
	 *            行情日期
	 * @return Object 数组：方向(1正向/-1反向)、汇率；无行情时为null
	 * @throws Exception
	 */
	public Object getetExchangeRate(String portCury, String curyType, Date baseFeeDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Object result = null;
		try {
			StringBuffer buf = new StringBuffer();

			// The union returns the forward pair, portCury/curyType, and only when that is missing
			// the reverse pair. For CNY and USD it tries CNY/USD first and then USD/CNY, tagging
			// the row 1 or -1.
			buf.append(" select '1' as way_fund,n_price_close as rate from T_D_MP_SEC_MKT ");
			buf.append(" where c_mkt_cls='ER' and c_dv_plat='PLAT_CM' and c_sec_code=? and d_mkt=? and n_check_state>0 ");
			buf.append(" union all ");
			buf.append(" select '-1' as way_fund,n_price_close as rate from T_D_MP_SEC_MKT ");
			buf.append(" where c_mkt_cls='ER' and c_dv_plat='PLAT_CM' and c_sec_code=? and d_mkt=? and n_check_state>0 ");
			buf.append(" and not exists ( ");
			buf.append(" select 1 from T_D_MP_SEC_MKT ");
			buf.append(" where c_mkt_cls='ER' and c_dv_plat='PLAT_CM' and c_sec_code=? and d_mkt=? and n_check_state>0 ");
			buf.append(" ) ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCury + "/" + curyType);
			pst.setDate(2, DbFun.sqlDate(baseFeeDate));
			pst.setString(3, curyType + "/" + portCury);
			pst.setDate(4, DbFun.sqlDate(baseFeeDate));
			pst.setString(5, portCury + "/" + curyType);
			pst.setDate(6, DbFun.sqlDate(baseFeeDate));

			rs = pst.executeQuery();
			// Only the first row is read, giving an array of the direction text and the closing
			// price as a double; no quote leaves the result null.
			if (rs.next()) {
				Object[] results = new Object[2];
				results[0] = rs.getString("way_fund");
				results[1] = YssFun.toDouble(rs.getBigDecimal("rate").toString());
				result = results;
			}
		} catch (Exception ex) {
			logger.log("查询费用设置的参数的值时失败!", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 获取分级产品中母基的成立日或者到期终止日
	 * 
	 * @param portCode
	 *            String 母基代码
	 * @param clsCode
	 *            String 分级代码
	 * @param isClose
	 *            boolean 是否到期终止日
	 * @return Date 成立日或者到期终止日
	 * @throws Exception
	 */
	public Date GetPortClsBuildOrCloseDate(String portCode, String clsCode, boolean isClose) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date result = null;
		try {
			String sql = " SELECT D_TO_LIST, D_OFF_LIST FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ?";			
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, clsCode);
			rs = pst.executeQuery();
			if(rs.next()){
				// Reads the class's start and end dates from the class table rather than the
				// product table; only the first row counts and no row gives null.
				result = isClose ? rs.getDate("D_OFF_LIST") : rs.getDate("D_TO_LIST");
			}
		}
		catch (Exception ex) {
			logger.log("获取分级产品成立日或者到期终止日时失败!", ex);
			throw ex;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}
}
