/*
 * Converts between dates and strings and works out calendar bounds: the first and last days of a
 * week, month, quarter, half year and year. The calculations pass through dayOf, which zeroes the
 * time of day, so results fall at midnight in the default time zone. Period ends are built from
 * period starts with nextMonth and nextDay. Each SimpleDateFormat is created inside its call, so
 * no formatter is shared between threads.
 */
package com.brabelor.framework.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.brabelor.framework.api.exception.YssException;

/**
 * 日期工具：日期与字符串的转换，自然日的推算（月、季、半年、年、周的首末日）。
 * 结果只取日期部分（时分秒为 0），取当前时间的方法除外。
 */
public class DateUtil {

	/** 默认日期格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** 默认时间格式 */
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 修改、审核时间的格式 */
	private static final String STAMP_FORMAT = "yyyyMMdd HH:mm:ss";

	public DateUtil() {
	}

	// ---------------------------------------------------------------- 当前时间

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return getNow(DATETIME_FORMAT);
	}

	/**
	 * 当前时间，按给定格式
	 */
	public static String getNow(String format) {
		return dateToString(new Date(), format);
	}

	/**
	 * 当前时间，格式 yyyyMMdd HH:mm:ss（同修改、审核时间）
	 */
	public static String getCurrent() {
		return getNow(STAMP_FORMAT);
	}

	/**
	 * 当前日期，按给定格式
	 */
	public static String getCurrDate(String format) {
		return getNow(format);
	}

	/**
	 * 前一天的日期，格式 yyyy-MM-dd
	 */
	public static String befoDay() {
		// Yesterday is counted back from today's midnight, so the time of day never changes the
		// result.
		return dateToString(nextDay(new Date(), -1), DATE_FORMAT);
	}

	// ---------------------------------------------------------------- 转换

	/**
	 * 按给定格式解析，空串返回 null，格式不符时抛出 IllegalArgumentException
	 */
	public static Date stringtoDate(String date, String format) {
		// Null or blank input yields null rather than an error, so callers must handle a null
		// Date.
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Non-lenient parsing rejects out-of-range fields such as month 13 or day 32 instead of
		// rolling them over into later months.
		sdf.setLenient(false);
		// The ParsePosition form returns null on failure instead of throwing, which the check
		// below turns into IllegalArgumentException.
		Date result = sdf.parse(date.trim(), new ParsePosition(0));
		if (result == null) {
			throw new IllegalArgumentException("日期[" + date + "]不符合格式[" + format + "]");
		}
		return result;
	}

	/**
	 * 按 yyyy-MM-dd（或 yyyy/MM/dd、yyyyMMdd）解析，空串返回 null
	 * 
	 * @throws YssException 格式不符
	 */
	public static Date toDate(String date) throws YssException {
		try {
			// The unchecked IllegalArgumentException from a mismatched format is rewrapped as the
			// checked YssException, keeping its message.
			return parse(date);
		} catch (IllegalArgumentException e) {
			throw new YssException(e.getMessage(), e);
		}
	}

	/**
	 * 字符串能否按 toDate 解析为日期
	 */
	public static boolean isDate(String date) {
		try {
			// Blank input makes parse return null, so isDate reports false for it instead of
			// throwing.
			return parse(date) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static Date parse(String date) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		String s = date.trim();
		// The first separator picks the pattern: a hyphen after the first character means
		// yyyy-MM-dd, otherwise a slash means yyyy/MM/dd, and anything else is read as yyyyMMdd.
		if (s.indexOf('-') > 0) {
			return stringtoDate(s, DATE_FORMAT);
		} else if (s.indexOf('/') > 0) {
			return stringtoDate(s, "yyyy/MM/dd");
		}
		return stringtoDate(s, "yyyyMMdd");
	}

	/**
	 * 按给定格式格式化，空值返回空串
	 */
	public static String dateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Keeps the full time of day in the default time zone; callers that need midnight go through
	 * dayOf.
	 */
	public static Calendar convertToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	// ---------------------------------------------------------------- 运算

	/**
	 * 日期加减天数
	 */
	public static Date nextDay(Date date, int days) {
		Calendar cal = dayOf(date);
		// Calendar.add carries across month and year ends, so adding 1 to a month's last day gives
		// the next month's first.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * 日期加减月数，日超出目标月天数时取月末
	 */
	public static Date nextMonth(Date date, int months) {
		Calendar cal = dayOf(date);
		// Calendar.add clamps the day, so one month after the 31st of January is the last day of
		// February.
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	/**
	 * 两日期相差的天数（endDate - beginDate），只计日期部分
	 */
	public static int dayDiff(Date beginDate, Date endDate) {
		// Both dates are reduced to local day counts, so times of day and daylight-saving shifts
		// do not affect the result; 23:59 on one day to 00:01 the next gives 1.
		return (int) (epochDay(endDate) - epochDay(beginDate));
	}

	public static int getYear(Date date) {
		return convertToCalendar(date).get(Calendar.YEAR);
	}

	/**
	 * 月份，1~12
	 */
	public static int getMonth(Date date) {
		return convertToCalendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return convertToCalendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 核算期间（自然年）的第一天
	 */
	public static Date getFirstDay(Date date) {
		return getFirstNatureDayOnYear(date);
	}

	// ---------------------------------------------------------------- 自然日

	/** 本周第一天（星期一） */
	public static Date getFirstNatureDayOnWeek(Date date) {
		Calendar cal = dayOf(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and (d + 5) % 7 gives the days since
		// Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6, so a Sunday belongs to
		// the week that began six days earlier.
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DATE, -offset);
		return cal.getTime();
	}

	/** 本周最后一天（星期日） */
	public static Date getLastNatureDayOnWeek(Date date) {
		return nextDay(getFirstNatureDayOnWeek(date), 6);
	}

	/** 本月第一天 */
	public static Date getFirstNatureDayOnMonth(Date date) {
		Calendar cal = dayOf(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/** 本月最后一天 */
	public static Date getLastNatureDayOnMonth(Date date) {
		// Moves to the next month's first day and steps back one day, so the month's length is
		// never needed; nextMonth from a 1st never clamps.
		return nextDay(nextMonth(getFirstNatureDayOnMonth(date), 1), -1);
	}

	/** 是否月末 */
	public static boolean isLastNatureDayOnMonth(Date date) {
		// Only calendar days are compared, so any time on the month's last day counts as month
		// end.
		return dayDiff(date, getLastNatureDayOnMonth(date)) == 0;
	}

	/** 本季第一天 */
	public static Date getFirstNatureDayOnQuarter(Date date) {
		return firstDayOfPeriod(date, 3);
	}

	/** 本季最后一天 */
	public static Date getLastNatureDayOnQuarter(Date date) {
		// As with the month end, the quarter's last day is the next quarter's first day minus one.
		return nextDay(getFirstNatureDayOnQuarterEnd(date), -1);
	}

	/** 本季末之后的第一个自然日（下季第一天） */
	public static Date getFirstNatureDayOnQuarterEnd(Date date) {
		return nextMonth(getFirstNatureDayOnQuarter(date), 3);
	}

	/** 本半年第一天（1 月 1 日或 7 月 1 日） */
	public static Date getFirstNatureDayOnHalfYear(Date date) {
		return firstDayOfPeriod(date, 6);
	}

	/** 本年第一天 */
	public static Date getFirstNatureDayOnYear(Date date) {
		return firstDayOfPeriod(date, 12);
	}

	/** 本年最后一天 */
	public static Date getLastNatureDayOnYear(Date date) {
		return nextDay(getFirstNatureDayOnYearEnd(date), -1);
	}

	/** 本年末之后的第一个自然日（下年 1 月 1 日） */
	public static Date getFirstNatureDayOnYearEnd(Date date) {
		// Adding 12 months to January 1 gives January 1 of the following year.
		return nextMonth(getFirstNatureDayOnYear(date), 12);
	}

	/** 是否年末 */
	public static boolean isLastNatureDayOnYear(Date date) {
		return dayDiff(date, getLastNatureDayOnYear(date)) == 0;
	}

	// ---------------------------------------------------------------- 内部

	/** 日期部分（时分秒清零）的日历 */
	private static Calendar dayOf(Date date) {
		Calendar cal = convertToCalendar(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** 按 months 个月分段的期间第一天 */
	private static Date firstDayOfPeriod(Date date, int months) {
		// The 0-based month rounds down to its period start with month - month % months: for
		// August (7), months 3 gives 6 (July), months 6 also gives 6, and months 12 gives 0
		// (January).
		Calendar cal = dayOf(date);
		int month = cal.get(Calendar.MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month - month % months);
		return cal.getTime();
	}

	private static long epochDay(Date date) {
		Calendar cal = convertToCalendar(date);
		// The LocalDate is built from the calendar's local fields, so the epoch-day count follows
		// the local calendar day rather than UTC.
		return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
	}
}
