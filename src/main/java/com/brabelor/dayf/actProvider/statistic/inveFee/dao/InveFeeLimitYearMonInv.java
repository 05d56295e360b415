/*
 * Works out the daily fee for the month-start method under a yearly cap, but only when the
 * inversion parameter is INV_EOM and the limit parameter is LIMIT_YEAR; any other combination
 * returns 0. On the last day of the year, the amount is delegated to the fixed-fee year-limit
 * calculation. On the last day of the month, the amount is whatever brings the month's booked
 * balance up to the summed base fee. On any other day, the base fee is paid, reduced so that the
 * month balance does not pass lastMoney. GetCurMonSumBaseFee supplies that month total.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.dao;

import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description:月初法（年限制）管理费计提
 * </p>
 */
public class InveFeeLimitYearMonInv extends InveFeeBaseDao
{
	/**
	 * InveFeeBaseDateDao基础设置（可取计费日与基准日的时间差、上一计费日、收费基准日、建仓清盘日）
	 */
	private InveFeeBaseDateDao baseDateDao = null;
	/**
	 * InveFeeBaseFee基准类
	 */
	private InveFeeBaseFee baseFeeDao = null;
	/**
	 * 固定费用法
	 */
	private InveFeeFixFeeLimit fixFeeLimintDao = null;

	/**
	 * 构造函数
	 */
	public InveFeeLimitYearMonInv()
	{
		baseDateDao = new InveFeeBaseDateDao();
		baseFeeDao = new InveFeeBaseFee();
		fixFeeLimintDao = new InveFeeFixFeeLimit();
	}

	@Override
	public void setDbConn(Connection conn)
	{
		super.setDbConn(conn);
		baseDateDao.setDbConn(conn);
		baseFeeDao.setDbConn(conn);
		fixFeeLimintDao.setDbConn(conn);
	}

	/**
	 * 本月点计算的管理费，进行年度判断，如果本月累计金额大于年度限额，则当年剩余时间计算的管理费等于年度限额-本年累计金额；
	 * 如果累计金额小于年度限额，年度最后一天计算的管理费为年度限额-本年累计金额；其他计算的管理费等于月初法计算的管理费金额。
	 * 
	 * @param invefee
	 * @param accDate
	 * @param inversionType
	 * @param limitType
	 */
	public double GetLimitYearMonInvFee(InveFee invefee, Date accDate, InvePara inversionType, InvePara limitType, double baseFeeMoney, double baseFeeSumMoney, double startMoney,
			double lastMoney) throws Exception
	{
		double result = 0;
		if (invefee != null && inversionType != null && inversionType.getC_PARA_VALUE().equals("INV_EOM")
				&& limitType != null && limitType.getC_PARA_VALUE().equals("LIMIT_YEAR"))
		{
			Date lastYearDay = CalendarUtil.GetYearLastDay(accDate);

			// The year-end check runs first, so the last day of December goes to the fixed-fee
			// limit rather than the month-end rule.
			if (accDate.equals(lastYearDay))
			{
				result = fixFeeLimintDao.GetFixFeeLimitYear(invefee, accDate, baseFeeMoney, startMoney, lastMoney);
				return result;
			}
			else
			{
				Date firstMonthDay = CalendarUtil.GetCurrentMonthFirstDate(accDate);
				Date endMonthDay = CalendarUtil.GetCurrentMonthLastDate(accDate);
				double monthye = fixFeeLimintDao.GetCurMonthFeeBalance(invefee.getC_PORT_CODE(), invefee.getC_PORT_CLS_CODE(), invefee.getC_FEE_CODE(), firstMonthDay, endMonthDay);
				Date lastMonthDay = CalendarUtil.GetCurrentMonthLastDate(accDate);
				if (accDate.equals(lastMonthDay))
				{
					// Example: a month total of 300 with 270 already booked gives 30, so the month
					// sums to the base total.
					result = baseFeeSumMoney - monthye;
					return result;
				}
				else
				{
					if (accDate.equals(endMonthDay))
					{
						return result;
					}
					else
					{
						// Example: a balance of 80, a base fee of 30 and lastMoney of 100 give 100
						// - 80 = 20, because 110 would pass the cap.
						result = monthye + baseFeeMoney > lastMoney ? lastMoney - monthye : baseFeeMoney;
						return result;
					}
				}
			}
		}
		return 0d;
	}

	/**
	 * 计算本月各计费日的基准管理费合计
	 * 
	 * @param invefee
	 *            管理费对象
	 * @param accDate
	 *            核算日期
	 * @param chargingBaseDate
	 *            计费基准日
	 * @param chargingBase
	 *            计费依据
	 */
	public double GetCurMonSumBaseFee(InveFee invefee, Date accDate, InvePara chargingBaseDate, InvePara chargingBase) throws Exception
	{
		double feeSum = 0;
		// Each fee date in the current month is priced with accDate as the calculation date, and
		// the results are summed. No dates gives 0.
		List<Date> dates = baseDateDao.GetCurrentMonthFeeDate(invefee, accDate, chargingBaseDate);// 当前期间全部管理费
		if (dates.size() == 0)
		{
			return 0;
		}
		for (Date feeDate : dates)
		{
			feeSum += baseFeeDao.GetBaseFee(invefee, accDate, feeDate, chargingBase);
		}
		return feeSum;
	}

}
