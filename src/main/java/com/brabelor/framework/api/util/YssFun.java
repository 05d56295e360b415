/*
 * Converts, formats and calculates with dates and numbers. Date parsing funnels into the two
 * private parse methods: the one-argument form picks a pattern from the separator and hands off to
 * the strict two-argument form. toDate turns the resulting IllegalArgumentException into
 * YssException, isDate turns it into false, and formatDate(String) lets it through. Calendar-based
 * methods use Calendar.getInstance, so they follow the default time zone and locale. A new
 * SimpleDateFormat is made on each call, so no formatter is shared between threads.
 */
package com.brabelor.framework.api.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.brabelor.framework.api.exception.YssException;

/**
 * 公共函数：日期的转换、格式化与运算，数字的转换、格式化与舍入。
 * 日期字符串默认格式为 yyyy-MM-dd，也接受 yyyy/MM/dd 与 yyyyMMdd。解析失败时 toDate、parseDate、
 * toSqlDate(String)、toNumber、toDecimal 抛出 YssException，toDouble、toInt 抛出 NumberFormatException。
 */
public class YssFun {

	/** 默认日期格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** 日期时间格式（修改、审核时间） */
	private static final String DATETIME_FORMAT = "yyyyMMdd HH:mm:ss";

	public YssFun() {
	}

	// ---------------------------------------------------------------- 日期转换

	/**
	 * 日期转为 java.sql.Date，空值返回 null
	 */
	public static java.sql.Date toSqlDate(Date date) {
		if (date == null) {
			return null;
		}
		// The full millisecond value is kept, so any time of day in date stays inside the
		// java.sql.Date.
		return new java.sql.Date(date.getTime());
	}

	/**
	 * 日期字符串转为 java.sql.Date，空串返回 null
	 */
	public static java.sql.Date toSqlDate(String date) throws YssException {
		return toSqlDate(toDate(date));
	}

	/**
	 * 按 yyyy-MM-dd（或 yyyy/MM/dd、yyyyMMdd）解析日期，空串返回 null
	 * 
	 * @throws YssException 格式不符
	 */
	public static Date toDate(String date) throws YssException {
		try {
			return parse(date);
		} catch (IllegalArgumentException e) {
			throw new YssException(e.getMessage(), e);
		}
	}

	/**
	 * 按给定格式解析日期，空串返回 null
	 * 
	 * @throws YssException 格式不符
	 */
	public static Date toDate(String date, String format) throws YssException {
		try {
			return parse(date, format);
		} catch (IllegalArgumentException e) {
			throw new YssException(e.getMessage(), e);
		}
	}

	/** 按 yyyy-MM-dd、yyyy/MM/dd 或 yyyyMMdd 解析，格式不符时抛出 IllegalArgumentException */
	private static Date parse(String date) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		String s = date.trim();
		String format;
		// The separator must come after the first character: "2024/01/02" uses yyyy/MM/dd, while
		// "-1" or "20240102" falls through to yyyyMMdd.
		if (s.indexOf('-') > 0) {
			format = "yyyy-MM-dd";
		} else if (s.indexOf('/') > 0) {
			format = "yyyy/MM/dd";
		} else {
			format = "yyyyMMdd";
		}
		return parse(s, format);
	}

	private static Date parse(String date, String format) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Non-lenient parsing rejects "2024-02-30" instead of rolling it into March.
		sdf.setLenient(false);
		// The ParsePosition form returns null on failure instead of throwing, hence the check. It
		// also stops at the end of the match, so trailing text as in "2024-01-02x" still parses.
		Date result = sdf.parse(date.trim(), new ParsePosition(0));
		if (result == null) {
			throw new IllegalArgumentException("日期[" + date + "]不符合格式[" + format + "]");
		}
		return result;
	}

	/**
	 * 由年、月、日组成日期；月、日超出范围时顺延（如 2020 年 17 月即 2021 年 5 月）
	 */
	public static Date toDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes every field, so the result is at midnight, and month - 1 is needed because
		// Calendar months start at 0. The calendar stays lenient, so toDate(2024, 3, 0) gives
		// 2024-02-29.
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	/**
	 * 同 toDate(String)
	 */
	public static Date parseDate(String date) throws YssException {
		return toDate(date);
	}

	/**
	 * 同 toDate(String, String)
	 */
	public static Date parseDate(String date, String format) throws YssException {
		return toDate(date, format);
	}

	/**
	 * 字符串能否按默认格式解析为日期
	 */
	public static boolean isDate(String date) {
		try {
			// parse returns null for null or blank input, so those inputs give false.
			return parse(date) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- 日期格式化

	/**
	 * 按 yyyy-MM-dd 格式化，空值返回空串
	 */
	public static String formatDate(Date date) {
		return formatDate(date, DATE_FORMAT);
	}

	/**
	 * 按给定格式格式化，空值返回空串
	 */
	public static String formatDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 日期字符串规整为 yyyy-MM-dd
	 */
	public static String formatDate(String date) {
		// Blank input gives "" and a bad date throws IllegalArgumentException unwrapped;
		// "20240102" gives "2024-01-02".
		return formatDate(parse(date));
	}

	/**
	 * 日期字符串按给定格式重新格式化
	 */
	public static String formatDate(String date, String format) {
		return formatDate(parse(date), format);
	}

	/**
	 * 按 yyyyMMdd HH:mm:ss（修改、审核时间的格式）格式化，空值返回空串
	 */
	public static String formatDatetime(Date date) {
		return formatDate(date, DATETIME_FORMAT);
	}

	// ---------------------------------------------------------------- 日期运算

	/**
	 * 两日期相差的天数（endDate - beginDate），只计日期部分
	 */
	public static int dateDiff(Date beginDate, Date endDate) {
		// Counting calendar days through dayNumber ignores the time of day and daylight-saving
		// shifts, so 2024-01-01 23:00 to 2024-01-02 01:00 gives 1.
		return (int) (dayNumber(endDate) - dayNumber(beginDate));
	}

	/**
	 * 两日期相差的月数（endDate 的年月 - beginDate 的年月）
	 */
	public static int monthDiff(Date beginDate, Date endDate) {
		// Days are ignored: 2024-01-31 to 2024-02-01 gives 1, and 2023-12-15 to 2024-01-15 gives
		// 12 + 1 - 12 = 1.
		return (getYear(endDate) - getYear(beginDate)) * 12 + getMonth(endDate) - getMonth(beginDate);
	}

	/**
	 * 日期加减天数
	 */
	public static Date addDay(Date date, int days) {
		return addDate(date, days, Calendar.DATE);
	}

	/**
	 * 日期加减月数，日超出目标月天数时取月末
	 */
	public static Date addMonth(Date date, int months) {
		// Example: 2024-01-31 plus one month gives 2024-02-29, with the time of day kept.
		return addDate(date, months, Calendar.MONTH);
	}

	/**
	 * 日期加减年数，2 月 29 日遇平年取 2 月 28 日
	 */
	public static Date addYear(Date date, int years) {
		return addDate(date, years, Calendar.YEAR);
	}

	/**
	 * 日期按 Calendar 的字段（如 Calendar.DATE）加减
	 */
	public static Date addDate(Date date, int amount, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	/**
	 * 日期所在月的月末
	 */
	public static Date endOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/**
	 * 日期所在月的天数
	 */
	public static int endOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月的天数；月超出 1~12 时顺延到相应年份
	 */
	public static int endOfMonth(int year, int month) {
		return endOfMonth(toDate(year, month, 1));
	}

	/**
	 * 日期所在月的第一天
	 */
	public static Date getFirstDateOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	public static int getYear(Date date) {
		return field(date, Calendar.YEAR);
	}

	/**
	 * 月份，1~12
	 */
	public static int getMonth(Date date) {
		return field(date, Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return field(date, Calendar.DAY_OF_MONTH);
	}

	/**
	 * 季度，1~4
	 */
	public static int getSeason(Date date) {
		// Months 1 to 3 give 1, months 4 to 6 give 2, and so on: May gives (5 - 1) / 3 + 1 = 2.
		return (getMonth(date) - 1) / 3 + 1;
	}

	/**
	 * 星期几，按 Calendar：1 为星期日，2 为星期一，…，7 为星期六
	 */
	public static int getWeekDay(Date date) {
		return field(date, Calendar.DAY_OF_WEEK);
	}

	/**
	 * 星期几，1 为星期一，…，7 为星期日
	 */
	public static int getWeekDay1to7(Date date) {
		int day = getWeekDay(date) - 1;
		// Calendar's Sunday (1) becomes 0 after the shift and is mapped to 7, while Monday (2)
		// becomes 1.
		return day == 0 ? 7 : day;
	}

	public static boolean isLeapYear(Date date) {
		return isLeapYear(getYear(date));
	}

	/**
	 * 两日期之间（含首尾）的 2 月 29 日个数
	 */
	public static int getLeapYears(Date beginDate, Date endDate) {
		int count = 0;
		// Each year from begin to end is checked, and a leap day counts only when it lies within
		// the range by day number. So 2023-06-01 to 2024-03-01 gives 1, and 2024-03-01 to
		// 2024-12-31 gives 0.
		for (int year = getYear(beginDate); year <= getYear(endDate); year++) {
			if (isLeapYear(year)) {
				Date leapDay = toDate(year, 2, 29);
				if (dateDiff(beginDate, leapDay) >= 0 && dateDiff(leapDay, endDate) >= 0) {
					count++;
				}
			}
		}
		return count;
	}

	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	private static int field(Date date, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(field);
	}

	private static long dayNumber(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
	}

	// ---------------------------------------------------------------- 数字

	/**
	 * 字符串转 double，空串为 0
	 */
	public static double toDouble(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		// Commas are removed first, so "1,234.5" gives 1234.5.
		return Double.parseDouble(value.trim().replace(",", ""));
	}

	/**
	 * 字符串转 double，空串为 0
	 * 
	 * @throws YssException 不是数字
	 */
	public static double toNumber(String value) throws YssException {
		try {
			return toDouble(value);
		} catch (NumberFormatException e) {
			throw new YssException("[" + value + "]不是数字", e);
		}
	}

	/**
	 * 字符串转 int，空串为 0；带小数（如 "2.0"）时取整数部分
	 */
	public static int toInt(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		String s = value.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			// The fallback truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2. A value
			// past the int range saturates, so "1e10" gives 2147483647. Commas are not removed in
			// this method, so "3,000" throws.
			return (int) Double.parseDouble(s);
		}
	}

	/**
	 * 字符串转 BigDecimal，空串为 0
	 * 
	 * @throws YssException 不是数字
	 */
	public static BigDecimal toDecimal(String value) throws YssException {
		if (value == null || value.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			throw new YssException("[" + value + "]不是数字", e);
		}
	}

	/**
	 * 字符串是否为数字
	 */
	public static boolean isNumeric(String value) {
		if (value == null || value.trim().length() == 0) {
			return false;
		}
		try {
			// Commas are not stripped here, so "1,234" gives false although toDecimal accepts it.
			// Any form BigDecimal accepts, such as "1e3", counts as numeric.
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 去首尾空格，null 返回空串
	 */
	public static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * 按 DecimalFormat 格式化数字，null 按 0
	 */
	public static String formatNumber(BigDecimal value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// DecimalFormat rounds HALF_EVEN unless told otherwise; with HALF_UP, 2.5 formatted with
		// "0" gives "3" instead of "2".
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value == null ? BigDecimal.ZERO : value);
	}

	public static String formatNumber(double value, String format) {
		// Going through Double.toString keeps the decimal 2.675, so the format "0.00" gives "2.68"
		// rather than the "2.67" that the binary value just below it would give.
		return formatNumber(new BigDecimal(Double.toString(value)), format);
	}

	public static String formatNumber(Double value, String format) {
		return formatNumber(value == null ? null : new BigDecimal(value.toString()), format);
	}

	/**
	 * 四舍五入到 digit 位小数
	 */
	public static double roundIt(double value, int digit) {
		return roundIt(value, digit, false);
	}

	/**
	 * 舍入到 digit 位小数：trunc 为 true 时截位（舍去其后各位），否则四舍五入
	 */
	public static double roundIt(double value, int digit, boolean trunc) {
		// Example: 1.005 with digit 2 gives 1.01 when rounding and 1.0 when truncating, because
		// Double.toString yields the decimal 1.005.
		return new BigDecimal(Double.toString(value))
				.setScale(digit, trunc ? RoundingMode.DOWN : RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 按进位方式保留 digit 位小数：JW_TRUNC、JW_TRUNC_ZS 截位；JW_BXJW 必须进位（其后各位不全为 0 时进一）；
	 * JW_ZSFR 非负数截位、负数四舍五入；其余（如 JW_ROUND）四舍五入
	 */
	public static double formatValue(double value, String carryMode, int digit) {
		RoundingMode mode;
		// Examples with digit 2: JW_BXJW turns 2.341 into 2.35 and -2.341 into -2.35, since UP
		// moves away from zero. JW_ZSFR turns 2.345 into 2.34 and -2.345 into -2.35. A null or
		// unknown carryMode rounds HALF_UP.
		if ("JW_TRUNC".equalsIgnoreCase(carryMode) || "JW_TRUNC_ZS".equalsIgnoreCase(carryMode)) {
			mode = RoundingMode.DOWN;
		} else if ("JW_BXJW".equalsIgnoreCase(carryMode)) {
			mode = RoundingMode.UP;
		} else if ("JW_ZSFR".equalsIgnoreCase(carryMode)) {
			mode = value < 0 ? RoundingMode.HALF_UP : RoundingMode.DOWN;
		} else {
			mode = RoundingMode.HALF_UP;
		}
		return new BigDecimal(Double.toString(value)).setScale(digit, mode).doubleValue();
	}

	// ---------------------------------------------------------------- 其它

	/**
	 * 按 pojo 的属性（getter，无 getter 时取字段）排序，order 为 "ASC" 时升序，否则降序；空值排在最前
	 */
	public static <T> List<T> getSortPojoList(List<T> list, String fieldName, String order) {
		// The input list is copied and left unchanged. Collections.sort is stable, so equal keys
		// keep their order. A null or non-"ASC" order sorts descending, where the negation moves
		// null values last. Values must be mutually Comparable or compareTo throws
		// ClassCastException. Each comparison calls getProperty twice, and each call scans the
		// class's public methods.
		List<T> result = new ArrayList<T>(list);
		final String name = fieldName;
		final boolean asc = "ASC".equalsIgnoreCase(order);
		Collections.sort(result, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(T o1, T o2) {
				Comparable v1 = (Comparable) ReflectionUtil.getProperty(o1, name);
				Comparable v2 = (Comparable) ReflectionUtil.getProperty(o2, name);
				int c;
				if (v1 == null) {
					c = v2 == null ? 0 : -1;
				} else if (v2 == null) {
					c = 1;
				} else {
					c = v1.compareTo(v2);
				}
				return asc ? c : -c;
			}
		});
		return result;
	}
}
