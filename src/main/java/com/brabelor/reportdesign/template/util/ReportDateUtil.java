/*
 * Static date helpers that work through Calendar in the default time zone and locale.
 */
package com.brabelor.reportdesign.template.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 报表取数的日期计算。
 */
public class ReportDateUtil {

	/** 加减天数 */
	public static Date addDay(Date date, int days) {
		// Keeps the time of day. A negative count moves backward, and Calendar handles month and
		// year rollover.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** 上一年的最后一个自然日（12 月 31 日） */
	public static Date getLastNatureDayOnLastYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Replaces year, month, day and time, keeping only the year from the input, so any date
		// gives midnight on the last day of the prior year.
		cal.set(cal.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** 上一月的最后一个自然日 */
	public static Date getLastNatureDayOnLastMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Moving to day 1 before stepping back one day lands on the last day of the previous month
		// whatever its length. Any March date, for example, gives the last day of February, which
		// is the 29th in leap years. The time is cleared to midnight.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}
}
