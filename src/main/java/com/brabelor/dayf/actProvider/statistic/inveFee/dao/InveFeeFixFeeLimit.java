/*
 * Computes how much of a fixed fee may be booked on a valuation date so that the amount accrued
 * over a limit period stays between a start amount (floor) and an end amount (cap, where zero
 * means none). The two public GetFixFeeLimit overloads dispatch on the limit type string. The day
 * handler clamps with no lookups, and the balance handler compares against the previous day's
 * report balance. The month, quarter, year and build-date-year handlers first work out a date
 * window, then a GetFixFeeLimitBase overload reads the voucher total already accrued in that
 * window and either tops the fee up to the floor or trims it to the cap. The ten-argument path may
 * shift the window by holidays or limit days, prorate the limits in adjustMoneyAndDate and
 * convertMoney, and scale them by a rate from handerLimitCurrency; the seven-argument path uses
 * accrualDays to fix the one day the floor applies.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class InveFeeFixFeeLimit extends InveFeeBaseDao {
	
	private Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * Report helper used only by the previous-day balance limit; it is created in the constructor
	 * and gets its connection only through setDbConn.
	 */
	private AssetReportStatistic reportStaAPI = null;
	public InveFeeFixFeeLimit() {
		this.reportStaAPI = new AssetReportStatistic();
	}
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		// Keeps the report helper on the same connection as this DAO, so the balance lookup and
		// the voucher queries here run on one connection.
		this.reportStaAPI.setDbConn(conn);
	}

	/**
	 * 根据限制类型，计算固定费用的限制额度 (限制类型: 无(LIMIT_NO),日限制(LIMIT_DAY),月限制(LIMIT_MONTH),季度限制(LIMIT_QUARTER),年限制（计费年）（LIMIT_YEAR),年限制（库存年）(LIMIT_BALANCE),自定义限制(LIMIT_CUSTOM))
	 * @param invefee 计费对象
	 * @param accDate 估值日期
	 * @param limitType 限制类型
	 * @param baseFeeMoney 原始金额
	 * @param startMoney 起点金额
	 * @param lastMoney 终点金额
	 * @return
	 * @throws Exception
	 */
	public double GetFixFeeLimit(InveFee invefee,Date accDate, InvePara limitType, double baseFeeMoney
			, double startMoney, double lastMoney, int limitDays, InvePara dateType, InvePara isConvert, InvePara limitCurrency) throws Exception{
		
		double result = 0;
		// A null fee object or limit type yields 0, as does a limit type string that matches none
		// of the branches below.
		if (invefee == null || limitType == null)
			return 0;
		// Matching is exact and case-sensitive; LIMIT_CUSTOM and LIMIT_BALANCE reach handlers that
		// ignore limitDays, dateType and isConvert, and the balance handler also ignores
		// limitCurrency.
		String limitTypeValue = limitType.getC_PARA_VALUE();
		if(limitTypeValue.equals("LIMIT_NO")){
			// 无限制，直接取发生额
			result = baseFeeMoney;
		}else if(limitTypeValue.equals("LIMIT_DAY")){
			// 1、日限制
			result = GetFixFeeLimitDay(baseFeeMoney,startMoney,lastMoney);
		}else if(limitTypeValue.equals("LIMIT_MONTH")){
			// 2、月限制 查找本月凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitMonth(invefee, accDate,baseFeeMoney,startMoney,lastMoney,limitDays,dateType,isConvert,limitCurrency);
		}else if(limitTypeValue.equals("LIMIT_QUARTER")){
			// 3、季度限制 查找本季度凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitQuarter(invefee, accDate,baseFeeMoney,startMoney,lastMoney,limitDays,dateType,isConvert,limitCurrency);
		}else if(limitTypeValue.equals("LIMIT_YEAR")){
			// 4、年限制(计费年) 查找本计费年凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitYear(invefee, accDate,baseFeeMoney,startMoney,lastMoney,limitDays,dateType,isConvert,limitCurrency);
		}else if(limitTypeValue.equals("LIMIT_CUSTOM")){
			// 5、年限制(自定义) 查找本开始日期至结束日期凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitYY(invefee, accDate,baseFeeMoney,startMoney,lastMoney,limitCurrency);
		}else if(limitTypeValue.equals("LIMIT_BALANCE")){
			// 6、年限制(库存年) 查找前一日资产统计表应付费用余额
			// 两者累加后，根据累加后金额大小判断
			result = GetFixFeeLimitBalance(invefee, accDate,baseFeeMoney,startMoney,lastMoney);
		}
		
		return result;
	}
	
	/**
	 * 根据限制类型，计算固定费用的限制额度 (限制类型: 无(LIMIT_NO),日限制(LIMIT_DAY),月限制(LIMIT_MONTH),季度限制(LIMIT_QUARTER),年限制（计费年）（LIMIT_YEAR),自定义限制(LIMIT_CUSTOM))
	 * @param invefee 计费对象
	 * @param accDate 估值日期
	 * @param limitType 限制类型
	 * @param baseFeeMoney 原始金额
	 * @param startMoney 起点金额
	 * @param lastMoney 终点金额
	 * @return
	 * @throws Exception
	 */
	public double GetFixFeeLimit(InveFee invefee,Date accDate, InvePara limitType, double baseFeeMoney
			, double startMoney, double lastMoney, int accrualDays) throws Exception{
		
		double result = 0;
		if (invefee == null || limitType == null)
			return 0;
		// This overload has no LIMIT_BALANCE branch, so that type returns 0 here; every period
		// handler it reaches uses accrualDays to fix the single day the floor is enforced, with no
		// currency scaling and no window shifting.
		String limitTypeValue = limitType.getC_PARA_VALUE();
		if(limitTypeValue.equals("LIMIT_NO")){
			// 无限制，直接取发生额
			result = baseFeeMoney;
		}else if(limitTypeValue.equals("LIMIT_DAY")){
			// 1、日限制
			result = GetFixFeeLimitDay(baseFeeMoney,startMoney,lastMoney);
		}else if(limitTypeValue.equals("LIMIT_MONTH")){
			// 2、月限制 查找本月凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitMonth(invefee, accDate,baseFeeMoney,startMoney,lastMoney,accrualDays);
		}else if(limitTypeValue.equals("LIMIT_QUARTER")){
			// 3、季度限制 查找本季度凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitQuarter(invefee, accDate,baseFeeMoney,startMoney,lastMoney,accrualDays);
		}else if(limitTypeValue.equals("LIMIT_YEAR")){
			// 4、年限制(计费年) 查找本计费年凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitYear(invefee, accDate,baseFeeMoney,startMoney,lastMoney,accrualDays);
		}else if(limitTypeValue.equals("LIMIT_CUSTOM")){
			// 5、年限制(自定义) 查找本开始日期至结束日期凭证表已有金额，累加后，根据累加后金额大小判断
			result = GetFixFeeLimitYY(invefee, accDate,baseFeeMoney,startMoney,lastMoney,accrualDays);
		}
		
		return result;
	}
	
	/**
	 * 日限制（直接算，不用查余额） 取原始、起点、终点金额
	 * @param baseFeeMoney
	 * @param startMoney
	 * @param lastMoney
	 * @return
	 */
	public double GetFixFeeLimitDay(double baseFeeMoney,double startMoney,double lastMoney) throws Exception{
		// 有终点金额: 原始 < 起点取起点，原始 > 终点取终点，其他取原始
		// 无终点金额: 原始 < 起点取起点，其他取原始
		double result = 0; // 总结果
		// Example with startMoney 100 and lastMoney 500: base 50 gives 100, base 600 gives 500,
		// base 300 stays 300; the floor test runs first, so it wins if startMoney exceeds
		// lastMoney.
		if(lastMoney != 0){ // 有终点金额
			if(baseFeeMoney < startMoney)
				result = startMoney;
			else if(baseFeeMoney > lastMoney){
				result = lastMoney;
			}else{
				result = baseFeeMoney;
			}
		}else if(lastMoney == 0){ // 无终点金额
			if(baseFeeMoney < startMoney)
				result = startMoney;
			else{
				result = baseFeeMoney;
			}
		}
		return result;
	}

	/**
	 * 月限制 自然月 查找本月本分级凭证表已有金额，累加后，根据累加后金额大小判断
	 * @param accDate 估值日期
	 * @param baseFeeMoney 原始金额
	 * @param startMoney 起点金额
	 * @param lastMoney 终点金额
	 * @return 限制后金额
	 * @throws Exception 
	 */
	public double GetFixFeeLimitMonth(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int limitDays,InvePara dateType, InvePara isConvert, InvePara limitCurrency) throws Exception{
		double result = 0;
		// The natural month of accDate is the default window; adjustMoneyAndDate may move both
		// ends and prorate the amounts, and its array must be unpacked in the order start amount,
		// end amount, begin date, end date.
		Date firstMonthDay = CalendarUtil.GetCurrentMonthFirstDate(accDate);
		Date endMonthDay = CalendarUtil.GetCurrentMonthLastDate(accDate);
		
		Object[] convertMoneys = this.adjustMoneyAndDate(invefee, accDate, firstMonthDay, endMonthDay, "LIMIT_MONTH"
				, startMoney, lastMoney, limitDays, dateType, isConvert);
		startMoney = (double)convertMoneys[0];
		lastMoney = (double)convertMoneys[1];
		firstMonthDay = (Date)convertMoneys[2];
		endMonthDay = (Date)convertMoneys[3];
		
		result = GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
				,firstMonthDay,endMonthDay,limitCurrency);
		return result;
	}
	
	/**
	 * 季度限制 查找本季度本分级凭证表已有金额，累加后，根据累加后金额大小判断
	 * @param accDate 估值日期
	 * @param baseFeeMoney 原始金额
	 * @param startMoney 起点金额
	 * @param lastMoney 终点金额
	 * @return 限制后金额
	 * @throws Exception 
	 */
	public double GetFixFeeLimitQuarter(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int limitDays,InvePara dateType, InvePara isConvert, InvePara limitCurrency) throws Exception{
		double result = 0;
		// Same flow as the month handler, with the quarter of accDate as the default window and a
		// three-month step selected by the LIMIT_QUARTER tag.
		Date firstQuarterDay = CalendarUtil.GetQuarterFirstDay(accDate);
		Date endQuarterDay = CalendarUtil.GetQuarterLastDay(accDate);

		Object[] convertMoneys = this.adjustMoneyAndDate(invefee, accDate, firstQuarterDay, endQuarterDay, "LIMIT_QUARTER"
				, startMoney, lastMoney, limitDays, dateType, isConvert);
		startMoney = (double)convertMoneys[0];
		lastMoney = (double)convertMoneys[1];
		firstQuarterDay = (Date)convertMoneys[2];
		endQuarterDay = (Date)convertMoneys[3];
		
		result = GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
				,firstQuarterDay,endQuarterDay,limitCurrency);
		return result;
	}

	/**
	 * 年限制(计费年) 查找本计费年本分级凭证表已有金额，累加后，根据累加后金额大小判断
	 * @param accDate 估值日期
	 * @param baseFeeMoney 原始金额
	 * @param startMoney 起点金额
	 * @param lastMoney 终点金额
	 * @return 限制后金额
	 * @throws Exception 
	 */
	public double GetFixFeeLimitYear(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney) throws Exception{
		// Zero limit days and null dateType, isConvert and limitCurrency leave the calendar-year
		// window unchanged, skip proration and give a rate factor of 1.
		return this.GetFixFeeLimitYear(invefee, accDate, baseFeeMoney, startMoney, lastMoney, 0, null, null, null);
	}

	/**
	 * Fee-year limit anchored on the portfolio build date from the port cache; the window is the
	 * full year ending the day before an anniversary of that date, and the floor only applies on
	 * that window's last day.
	 */
	public double GetFixFeeLimitYY(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney, InvePara limitCurrency) throws Exception{
		double result = 0;
		PortCache p = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		Port port = (Port) p.getCacheByKey(invefee.getC_PORT_CODE());
		Date firstDate = null; 
		Date endDate = null;
		
		Date date = YssFun.toDate(port.getD_BUILD());
		// Starting at the build date, each pass moves one year forward until accDate falls before
		// date; dateDiff(a, b) counts b minus a, as its use for inclusive day counts in
		// convertMoney shows. If accDate is before the build date, the first pass stops and the
		// window is the year before building.
		while(true){
			firstDate = YssFun.addYear(date, -1);
			endDate = YssFun.addDay(date, -1);
			if(YssFun.dateDiff(date,accDate) < 0){
				result = GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
						,firstDate,endDate,limitCurrency);
				break;
			}
			date = YssFun.addYear(date, 1);
		}
		return result;
	}
	
	private double GetFixFeeLimitBase(InveFee invefee,Date accDate, double baseFeeMoney
									  , double startMoney, double lastMoney, Date startDate, Date endDate, InvePara limitCurrency) throws Exception{
		if (invefee == null)
			return 0;
		
		// 按限制币种汇率折算起点额和终点额
		double currentRate = handerLimitCurrency(baseFeeMoney,limitCurrency,invefee,accDate);
		// Only the limits are multiplied; baseFeeMoney and the accrued balance are compared
		// unscaled.
		startMoney *= currentRate;
		lastMoney *= currentRate;
		
		double result = 0;
		
		
		// 查找本期已计费余额
		double ye = GetCurMonthFeeBalanceGD(invefee.getC_PORT_CODE(), invefee
				.getC_PORT_CLS_CODE(), invefee.getC_FEE_CODE(),startDate, accDate);
		
		// 本期最后一天,金额不足起点额时,返回起点额－已计费金额
		if (accDate.equals(endDate) && ((ye + baseFeeMoney) < startMoney)) {
			result = startMoney - ye;
		} else {
			// With no cap the raw amount is returned, including on the last day when the total is
			// not below the floor.
			if (lastMoney == 0) {
				return baseFeeMoney;
			}
			// ≥终点额时，返回终点额－已核算过金额
			if (((ye + baseFeeMoney) > lastMoney)) {
				result = lastMoney - ye;
			}else{
				result = baseFeeMoney;
			}
			if(result < 0){
				result = 0;
			}
		}
		
		return result;
	}
	
	/**
	 * 如果有限制币种，则取限制币种在估值日期的SWIFT汇率，起点额和终点额分别乘以该汇率
	 * @return double currentRate
	 */
	private double handerLimitCurrency(double baseFeeAmount, InvePara limitCurrency, InveFee invefee,Date accDate) throws SQLException {
		// 1,如果没有限制，或者币种为CNY 直接返回系数1
		// 2,如果有限制且币种不为CNY，试图取出限制币种的SWIFT汇率，如果存在，则系数为该汇率，不存在则系数为1
		if (limitCurrency == null || 
					"CNY".equals(limitCurrency.getC_PARA_VALUE().trim())) {
			return 1;
		}
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			StringBuilder strbud = new StringBuilder();
			// rownum=1 is Oracle syntax that keeps one row; the rate row is matched by port,
			// valuation date and the currency code used as the price code.
			strbud.append(" select C_RATE_EXPR from T_D_AI_VAL_PR a where a.n_check_state>=1 and  a.C_PR_TYPE='R' ");//只找R类型的，即SWIFT汇率
			strbud.append(" and a.c_port_code= ? and a.D_VAL_ACCT=? ");//按估值日期查询
			strbud.append(" and a.c_val_pr_code=? and rownum=1 ");
			
			pstm = conn.prepareStatement(strbud.toString());
			pstm.setString(1,invefee.getC_PORT_CODE());
			pstm.setDate(2,YssFun.toSqlDate(accDate));
			pstm.setString(3,limitCurrency.getC_PARA_VALUE());
			rs = pstm.executeQuery();
			if (rs.next()) {
				String C_RATE_EXPR = rs.getString("C_RATE_EXPR"); // 1*6.1987/1
				// Only the text between the first '*' and the next '/' becomes the rate; an
				// expression without '*' or with a non-numeric factor throws inside the try, and
				// the method then ends with a factor of 1.
				String[] split2 = C_RATE_EXPR.split("\\*"); // split={1, 6.1987/1})
				for (String s: split2) {
					
				}
				String[] split3 = split2[1].split("/"); // split3={6.1987, 1})
				return new Double(split3[0]);
			} else {
				//没查到,还是按1算
				return 1;
			}
		} catch (Exception e) {
			// Any failure is logged and not rethrown, so the caller carries on with factor 1.
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstm);
		}
		return 1;
	}

	public double GetCurMonthFeeBalance(String portCode, String portClsCode, String feeCode, Date startDate, Date accDate) throws Exception{
		// A blank port or fee code returns 0 without a query. An aggregate without GROUP BY
		// returns one row, and NVL makes that row 0 when no voucher matches.
		if (portCode == null || portCode.trim().length() == 0 || feeCode == null || feeCode.trim().length() == 0)
			return 0.00;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0.00;
		try {
			String clsSql = "";
			// The class filter is appended last so its placeholder is parameter 5; without a class
			// code the sum covers every class of the port.
			if (portClsCode != null && portClsCode.trim().length() != 0) {
				clsSql = " and C_PORT_CLS_CODE= ? ";
			}
			StringBuffer sql = new StringBuffer();
			sql.append(" select NVL(sum(N_PORT_MONEY),0) N_SUMMONEY from t_d_ai_act_val where n_way = 1 and N_CHECK_STATE = 1 ");
			sql.append(" and c_port_code = ?  and c_fee_code = ? ");
			sql.append(" and d_chk_acc >= ? and d_chk_acc <= ? and c_dva_item_code = 'RCJT_YY'"); // 只统计应计应付余额
			sql.append(clsSql);

			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, portCode);
			pst.setString(2, feeCode);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(accDate));
			if (clsSql.length() != 0)
				pst.setString(5, portClsCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				result = YssFun.toDouble(rs.getBigDecimal("N_SUMMONEY").toString());
			}
		} catch (Exception ex) {
			logger.log("获取本月计费余额，根据组合号、组合分级、费用品种、开始日期、结束日期查找凭证表费用余额时失败!",ex);
			// The failure is logged and rethrown, so unlike the rate lookup, a failed balance
			// query propagates out of every limit handler that uses it.
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * Same query and rules as GetCurMonthFeeBalance; within this class this copy serves the
	 * currency-aware GetFixFeeLimitBase, the other serves the accrualDays variant.
	 */
	public double GetCurMonthFeeBalanceGD(String portCode, String portClsCode, String feeCode, Date startDate, Date accDate) throws Exception{
		if (portCode == null || portCode.trim().length() == 0 || feeCode == null || feeCode.trim().length() == 0)
			return 0.00;
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0.00;
		try {
			String clsSql = "";
			if (portClsCode != null && portClsCode.trim().length() != 0) {
				clsSql = " and C_PORT_CLS_CODE= ? ";
			}
			StringBuffer sql = new StringBuffer();
			sql.append(" select NVL(sum(N_PORT_MONEY),0) N_SUMMONEY from t_d_ai_act_val where n_way = 1 and N_CHECK_STATE = 1 ");
			sql.append(" and c_port_code = ?  and c_fee_code = ? ");
			sql.append(" and d_chk_acc >= ? and d_chk_acc <= ? and c_dva_item_code = 'RCJT_YY'"); // 只统计应计应付余额
			sql.append(clsSql);

			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, portCode);
			pst.setString(2, feeCode);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(accDate));
			if (clsSql.length() != 0)
				pst.setString(5, portClsCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				result = YssFun.toDouble(rs.getBigDecimal("N_SUMMONEY").toString());
			}
		} catch (Exception ex) {
			logger.log("获取本月计费余额，根据组合号、组合分级、费用品种、开始日期、结束日期查找凭证表费用余额时失败!",ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}
	
	/**
	 * The window is the single calendar day before accDate, computed with the default Calendar;
	 * that day is passed as both date arguments of the private overload.
	 */
	public double GetFixFeeLimitBalance(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney) throws Exception{
		double result = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(accDate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		Date lastDate = calendar.getTime();
		
		result = this.GetFixFeeLimitBalance(invefee, accDate, baseFeeMoney, startMoney, lastMoney, lastDate, lastDate);
		return result;
	}
	
	// 取估值日前一日的余额数据
	private double GetFixFeeLimitBalance(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney, Date lastDate, Date endDate) throws Exception{
		if (invefee == null)
			return 0;
		double result = 0;
		// 查找前一日应付费用余额
		double ye = this.reportStaAPI.assetItemBlanace(invefee.getC_PORT_CODE(), lastDate, "YFK_YYF", new StringBuilder(" and A.c_fee_code='").append(String.valueOf(invefee.getC_FEE_CODE()).replace("'", "''")).append("'").toString());

		// 金额不足起点额时,返回起点额－余额
		if (((ye + baseFeeMoney) < startMoney)) {
			result = startMoney - ye;
		} else {
			if (lastMoney == 0) {
				return baseFeeMoney;
			}
			// ≥终点额时，返回终点额－已核算过金额
			if (((ye + baseFeeMoney) > lastMoney)) {
				// The result is lastMoney minus ye even when that is negative: lastMoney 1000 with
				// ye 1050 and base 10 returns -50.
				result = lastMoney - ye;
			}else{
				result = baseFeeMoney;
			}
		}
		
		return result;
	}
	
	// 年限制(计费年) 查找本计费年凭证表已有金额，累加后，根据累加后金额大小判断
	private double GetFixFeeLimitYear(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int limitDays,InvePara dateType, InvePara isConvert, InvePara limitCurrency) throws Exception{
		double result = 0;
		// Private year handler used by the ten-argument dispatcher and the five-argument overload;
		// same flow as the month handler with a twelve-month step.
		Date firstYearDay = CalendarUtil.GetYearFirstDay(accDate);
		Date endYearDay = CalendarUtil.GetYearLastDay(accDate);
		
		Object[] convertMoneys = this.adjustMoneyAndDate(invefee, accDate, firstYearDay, endYearDay, "LIMIT_YEAR"
				, startMoney, lastMoney, limitDays, dateType, isConvert);
		startMoney = (double)convertMoneys[0];
		lastMoney = (double)convertMoneys[1];
		firstYearDay = (Date)convertMoneys[2];
		endYearDay = (Date)convertMoneys[3];
		
		result = this.GetFixFeeLimitBase(invefee, accDate, baseFeeMoney, startMoney, lastMoney, firstYearDay, endYearDay, limitCurrency);
		
		return result;
	}
	
	private Object[] adjustMoneyAndDate(InveFee invefee,Date accDate, Date beginDay, Date endDay, 
			String limitTypeValue, double startMoney, double lastMoney, int limitDays, InvePara dateType, InvePara isConvert) throws YssException{
		// 原始起点终点金额，原始起点终点日期
		Object[] adjustMoneyAndDates = new Object[]{startMoney,lastMoney,beginDay,endDay};
		// A blank holiday calendar code falls back to CN for every HolidaysAide call below.
		String hdayCode = "";
		if(StringUtil.IsNullOrEmptyT(invefee.getC_HDAY_CODE())){
			hdayCode = "CN";
		}else{
			hdayCode = invefee.getC_HDAY_CODE();
		}
		// monthStep is the period length in months; any other limit type returns the inputs
		// unchanged and also skips proration.
		int monthStep = 1;
		if("LIMIT_MONTH".equals(limitTypeValue)){ 
			monthStep = 1; // 月，往前推1个月
		}else if("LIMIT_QUARTER".equals(limitTypeValue)){ // 季度限制
			monthStep = 3; // 季度，往前推3个月
		}else if("LIMIT_YEAR".equals(limitTypeValue)){ // 年限制
			monthStep = 12;
		}else{
			return adjustMoneyAndDates;
		}
		// 缺省，限制区间 = 本期首~末日
		Date lastEnd = YssFun.addDay(beginDay, -1);
		Date currBegin = beginDay;
		// With zero limit days only holiday rules move the window; a dateType that is null or
		// neither DT_WORKDAY nor DT_NA_WD leaves the plain period.
		if(limitDays == 0){
			if(dateType != null && VocabularyConsts.DT_WORKDAY.equals(dateType.getC_PARA_VALUE())){ // 按工作日
				//首日 = 上期末工作日+1 
				beginDay = YssFun.addDay(HolidaysAide.getEndWorkDayOnMonth(lastEnd,hdayCode),1);
				//末日 = 本期末工作日
				endDay = HolidaysAide.getEndWorkDayOnMonth(endDay,hdayCode);
				// A negative dateDiff(accDate, endDay) means the shifted window ended before
				// accDate, so it moves to the next period. Example for a quarter: monthStep 3
				// makes currBegin plus 5 months the last month of the following quarter.
				if(YssFun.dateDiff(accDate,endDay) < 0){
					beginDay = YssFun.addDay(endDay, 1);
					// 下期末工作日
					endDay = HolidaysAide.getEndWorkDayOnMonth(YssFun.addMonth(currBegin, 2 * monthStep - 1),hdayCode);
				}
			}else if(dateType != null && VocabularyConsts.DT_NA_WD.equals(dateType.getC_PARA_VALUE())){ // 按自然日
				// 首日调整
				if(HolidaysAide.isHoliday(lastEnd, hdayCode)){
					// A holiday at the previous period's end moves the start to the day after the
					// work day HolidaysAide returns for step -1.
					beginDay = YssFun.addDay(HolidaysAide.getTargetDateOnHoliday(lastEnd, hdayCode, -1,"DATETYPE_WORK"),1);
				}
				// 末日调整
				if(HolidaysAide.isHoliday(endDay, hdayCode)){
					endDay = HolidaysAide.getTargetDateOnHoliday(endDay, hdayCode, -1,"DATETYPE_WORK");
				}
				if(YssFun.dateDiff(accDate,endDay) < 0){
					beginDay = YssFun.addDay(endDay,1);
					// currBegin plus 2 * monthStep months, minus a day, is the last day of the
					// next period, e.g. the end of next month for a monthly limit.
					endDay = YssFun.addDay(YssFun.addMonth(currBegin, 2 * monthStep), -1);
					// 末日为假日时调整
					if(HolidaysAide.isHoliday(endDay, hdayCode)){
						endDay = HolidaysAide.getTargetDateOnHoliday(endDay, hdayCode, -1,"DATETYPE_WORK");
					}
				}
			}
		}else{
			// 上期首日前一日
			Date lastBegin = YssFun.addDay(YssFun.addMonth(beginDay, -1 * monthStep), -1);
			if(dateType != null && VocabularyConsts.DT_WORKDAY.equals(dateType.getC_PARA_VALUE())){ // 按工作日
				//首日 = 上期限制日+1日 
				beginDay = YssFun.addDay(HolidaysAide.getTargetDateOnHoliday(lastBegin, hdayCode, limitDays, "DATETYPE_WORK"),1);
				//末日 = 上期末日后推限制天数个工作日
				endDay = HolidaysAide.getTargetDateOnHoliday(lastEnd, hdayCode,limitDays,"DATETYPE_WORK");
				if(YssFun.dateDiff(accDate,endDay) < 0){
					beginDay = YssFun.addDay(endDay, 1);
					// 本期末日后推限制天数个工作日
					endDay = HolidaysAide.getTargetDateOnHoliday(YssFun.addDay(YssFun.addMonth(currBegin, monthStep), -1), hdayCode, limitDays,"DATETYPE_WORK");
				}
			}else{
				// Example for a month starting on the 1st with limitDays 5: lastBegin is the last
				// day of two months back, beginDay becomes the 6th of the previous month and
				// endDay the 5th of this month.
				beginDay = YssFun.addDay(lastBegin,limitDays + 1);
				endDay = YssFun.addDay(lastEnd, limitDays);
				if(dateType != null && VocabularyConsts.DT_NA_WD.equals(dateType.getC_PARA_VALUE())){
					// 上期末日
					Date lastEnd2 = YssFun.addDay(lastBegin,limitDays);
					// lastEnd2 is the previous window's limit day; if it is a holiday, the start
					// becomes the day after the work day HolidaysAide returns for step 1.
					if(HolidaysAide.isHoliday(lastEnd2, hdayCode)){
						// 顺延到工作日再+1
						beginDay = HolidaysAide.getTargetDateOnHoliday(lastEnd2, hdayCode, 1,"DATETYPE_WORK");
						beginDay = YssFun.addDay(beginDay, 1);
					}
					// 末日为假日时顺延
					if(HolidaysAide.isHoliday(endDay, hdayCode)){
						endDay = HolidaysAide.getTargetDateOnHoliday(endDay, hdayCode, 1,"DATETYPE_WORK");
					}
					if(YssFun.dateDiff(accDate,endDay) < 0){
						beginDay = YssFun.addDay(endDay,1);
						endDay = YssFun.addDay(YssFun.addMonth(currBegin, monthStep), limitDays - 1);
						// 顺延假日
						if(HolidaysAide.isHoliday(endDay, hdayCode)){
							endDay = HolidaysAide.getTargetDateOnHoliday(endDay, hdayCode, 1,"DATETYPE_WORK");
						}
					}
				}else{
					// If accDate is past that end, e.g. on the 10th, the window becomes the 6th of
					// this month to the 5th of next month, currBegin plus one month plus limitDays
					// - 1 days.
					if(YssFun.dateDiff(accDate,endDay) < 0){
						beginDay = YssFun.addDay(endDay,1);
						endDay = YssFun.addDay(YssFun.addMonth(currBegin, monthStep), limitDays - 1);
					}
				}
			}
		}
		
		// Only the dates are written here; convertMoney changes the amounts in slots 0 and 1 in
		// place and may also replace slot 3.
		adjustMoneyAndDates[2] = beginDay;
		adjustMoneyAndDates[3] = endDay;
		
		this.convertMoney(invefee, beginDay, endDay, adjustMoneyAndDates, isConvert);
		
		return adjustMoneyAndDates;
	}
	
	private void convertMoney(InveFee invefee, Date beginDay, Date endDay, Object[] limitMoneys, InvePara isConvert) throws YssException{
		// Proration runs only when isConvert holds VocabularyConsts.ZHEN; otherwise the limits
		// stay whole.
		if(isConvert != null && VocabularyConsts.ZHEN.equals(isConvert.getC_PARA_VALUE())){
			PortCache cache = (PortCache) CacheManager.getInstance().getCache(
					CacheGroup.PORT);
			Port port = (Port)cache.getCacheByKey(invefee.getC_PORT_CODE());
			
			// Days are counted inclusively. Example: in a 30-day window whose build date is the
			// 21st day, factDays is 10, so startMoney 300 becomes 100.
			double totalDays = YssFun.dateDiff(beginDay,endDay) + 1;
			// 建账日晚于期初日
			if(YssFun.dateDiff(beginDay,YssFun.toDate(port.getD_BUILD())) > 0){
				// 本期部分可以计费（为首期可计费）,按实际可计费天数折算
				// 实际可计费天数 = 建账日至期末日
				double factDays = YssFun.dateDiff(YssFun.toDate(port.getD_BUILD()),endDay) + 1;
				
				limitMoneys[0] = (double)limitMoneys[0] * factDays / totalDays;
				limitMoneys[1] = (double)limitMoneys[1] * factDays / totalDays;
			}else if(YssFun.dateDiff(endDay,YssFun.toDate(port.getD_CLOSE())) < 0){
				// 本计费期不完整（为尾期部分计费）,按实际可计费天数折算
				// 实际可计费天数 = 期初日至终止日
				double factDays = YssFun.dateDiff(beginDay,YssFun.toDate(port.getD_CLOSE())) + 1;
				
				// This branch runs only when the build date is not after beginDay, so a window
				// holding both dates is prorated by the build date alone; the end is also cut to
				// the close date, which the currency-aware base then uses as its floor day.
				limitMoneys[0] = (double)limitMoneys[0] * factDays / totalDays;
				limitMoneys[1] = (double)limitMoneys[1] * factDays / totalDays;
				limitMoneys[3] = YssFun.toDate(port.getD_CLOSE());
			}
		}
	}
	
	/**
	 * Variant for the accrualDays path: no currency scaling, the balance comes from
	 * GetCurMonthFeeBalance, and the floor applies only when accDate equals limitDate.
	 */
	private double GetFixFeeLimitBase(InveFee invefee,Date accDate, double baseFeeMoney
			  , double startMoney, double lastMoney, Date startDate, Date endDate, Date limitDate) throws Exception{
	
		if (invefee == null)
			return 0;
		
		double result = 0;
		
		// 查找本期已计费余额
		double ye = GetCurMonthFeeBalance(invefee.getC_PORT_CODE(), invefee
				.getC_PORT_CLS_CODE(), invefee.getC_FEE_CODE(),startDate, accDate);
		
		// 有终点金额
		if(0.0 != lastMoney){
			// 限制日当天,金额不足起点额时,返回起点额－已计费金额
			if (accDate.equals(limitDate) && (ye + baseFeeMoney) < startMoney) {
				result = startMoney - ye;
			} else {
				if (lastMoney == 0) {
					return baseFeeMoney;
				}
				// ≥终点额时，返回终点额－已核算过金额
				if ((ye + baseFeeMoney) > lastMoney) {
					result = lastMoney - ye;
				}else{
					result = baseFeeMoney;
				}
			}
		}else{
			// 无终点金额
			// 限制日当天,但前面产生的金额不够起点,则返回起点－前面实际的
			if(accDate.equals(limitDate)){
				result = (ye + baseFeeMoney) < startMoney ? startMoney - ye : baseFeeMoney;
			}else{
				// 其他的没限制
				result = baseFeeMoney;
			}
		}
		
		return result;
	}
	
	// 2、月限制 查找本月凭证表已有金额，累加后，根据累加后金额大小判断
	// accrualDays 用于计算限制日期的天数
	public double GetFixFeeLimitMonth(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int accrualDays) throws Exception{
		double result = 0;
		Date firstMonthDay = CalendarUtil.GetCurrentMonthFirstDate(accDate);
		
		// limitDate is the accrualDays-th day counted from firstMonthDay: accrualDays 10 gives the
		// 10th, and 0 gives the day before firstMonthDay.
		Date limitDate = YssFun.addDay(YssFun.addDay(firstMonthDay, accrualDays),-1);
		
		Date endMonthDay = CalendarUtil.GetCurrentMonthLastDate(accDate);
		result = this.GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
				,firstMonthDay,endMonthDay,limitDate);
		return result;
	}
	
	// 3、季度限制 查找本季度凭证表已有金额，累加后，根据累加后金额大小判断
	// accrualDays 用于计算限制日期的天数
	public double GetFixFeeLimitQuarter(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int accrualDays) throws Exception{
		double result = 0;
		Date firstQuarterDay = CalendarUtil.GetQuarterFirstDay(accDate);
		
		// Same rule for the quarter: accrualDays 15 makes the limit day the 15th day counted from
		// firstQuarterDay.
		Date limitDate = YssFun.addDay(YssFun.addDay(firstQuarterDay, accrualDays),-1);
		
		Date endQuarterDay = CalendarUtil.GetQuarterLastDay(accDate);
		result = this.GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
				,firstQuarterDay,endQuarterDay,limitDate);
		return result;
	}
	
	// 4、年限制(计费年) 查找本计费年凭证表已有金额，累加后，根据累加后金额大小判断
	// accrualDays 用于计算限制日期的天数
	public double GetFixFeeLimitYear(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int accrualDays) throws Exception{
		double result = 0;
		Date firstYearDay = CalendarUtil.GetYearFirstDay(accDate);
		
		Date limitDate = YssFun.addDay(YssFun.addDay(firstYearDay, accrualDays),-1);
		
		Date endYearDay = CalendarUtil.GetYearLastDay(accDate);
		result = this.GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
				,firstYearDay,endYearDay,limitDate);
		return result;
	}
	
	// 5、年限制(自定） 查找本开始日期至结束日期凭证表已有金额，累加后，根据累加后金额大小判断
	// accrualDays 用于计算限制日期的天数
	public double GetFixFeeLimitYY(InveFee invefee,Date accDate, double baseFeeMoney
			, double startMoney, double lastMoney,int accrualDays) throws Exception{
		double result = 0;
		PortCache p = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		// The anniversary loop works as in the currency-aware GetFixFeeLimitYY, but here the limit
		// day, not the window's last day, is where the floor applies.
		Port port = (Port) p.getCacheByKey(invefee.getC_PORT_CODE());
		Date firstDate = null; 
		Date endDate = null;
		Date limitDate = null;
		
		Date date = YssFun.toDate(port.getD_BUILD());
		while(true){
			firstDate = YssFun.addYear(date, -1);
			// The limit date is the accrualDays-th day counting from the fee year's first day. The
			// balance window runs from a year before the next anniversary to the day before it.
			limitDate = YssFun.addDay(YssFun.addDay(firstDate, accrualDays),-1);
			endDate = YssFun.addDay(date, -1);
			// The loop stops at the first anniversary after accDate, and firstDate then starts the
			// balance range that runs up to accDate.
			if(YssFun.dateDiff(date,accDate) < 0){
				result = GetFixFeeLimitBase(invefee,accDate,baseFeeMoney,startMoney,lastMoney
						,firstDate,endDate,limitDate);
				break;
			}
			date = YssFun.addYear(date, 1);
		}
		return result;
	}

}
