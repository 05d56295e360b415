/*
 * Checks the period helpers of DateUtil by passing every date through the two yyyy-MM-dd helpers d
 * and s, so each assertion compares plain date strings rather than Date objects. Three tests cover
 * the first and last days of weeks, months, quarters, half-years and years; stepping by days and
 * months together with day differences and date parts; and parsing, including empty and malformed
 * input.
 */
package com.brabelor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Parses with the fixed yyyy-MM-dd pattern; a string of another shape makes stringtoDate throw
	 * IllegalArgumentException, as parsingAndEmptyInput expects.
	 */
	private static Date d(String s) {
		return DateUtil.stringtoDate(s, "yyyy-MM-dd");
	}

	/**
	 * Formats back with the same pattern, so any time of day on the Date drops out of the
	 * comparison.
	 */
	private static String s(Date d) {
		return DateUtil.dateToString(d, "yyyy-MM-dd");
	}

	@Test
	public void natureDaysOfPeriods() {
		Date date = d("2024-05-17");
		assertEquals("2024-05-01", s(DateUtil.getFirstNatureDayOnMonth(date)));
		assertEquals("2024-05-31", s(DateUtil.getLastNatureDayOnMonth(date)));
		assertEquals("2024-04-01", s(DateUtil.getFirstNatureDayOnQuarter(date)));
		assertEquals("2024-06-30", s(DateUtil.getLastNatureDayOnQuarter(date)));
		// The QuarterEnd variant gives the day after the quarter's last day: 2024-06-30 plus one
		// day is 2024-07-01.
		assertEquals("2024-07-01", s(DateUtil.getFirstNatureDayOnQuarterEnd(date)));
		assertEquals("2024-01-01", s(DateUtil.getFirstNatureDayOnHalfYear(date)));
		// A December date lies in the second half of the year, so that half starts on July 1.
		assertEquals("2024-07-01", s(DateUtil.getFirstNatureDayOnHalfYear(d("2024-12-31"))));
		assertEquals("2024-01-01", s(DateUtil.getFirstNatureDayOnYear(date)));
		assertEquals("2024-01-01", s(DateUtil.getFirstDay(date)));
		assertEquals("2024-12-31", s(DateUtil.getLastNatureDayOnYear(date)));
		// Like the QuarterEnd case, the YearEnd variant gives the first day after the year,
		// 2025-01-01.
		assertEquals("2025-01-01", s(DateUtil.getFirstNatureDayOnYearEnd(date)));
		// On the last day of the year, the next quarter starts in the following year.
		assertEquals("2025-01-01", s(DateUtil.getFirstNatureDayOnQuarterEnd(d("2024-12-31"))));
		// week runs Monday to Sunday, across the year end
		assertEquals("2024-12-30", s(DateUtil.getFirstNatureDayOnWeek(d("2025-01-05"))));
		assertEquals("2025-01-05", s(DateUtil.getLastNatureDayOnWeek(d("2024-12-30"))));
		// 2024 is a leap year, so February 29 is the month's last day; 2023-02-27 is one day short
		// of 2023's last day, February 28.
		assertTrue(DateUtil.isLastNatureDayOnMonth(d("2024-02-29")));
		assertFalse(DateUtil.isLastNatureDayOnMonth(d("2023-02-27")));
		assertTrue(DateUtil.isLastNatureDayOnYear(d("2024-12-31")));
	}

	@Test
	public void dayAndMonthSteps() {
		assertEquals("2025-01-01", s(DateUtil.nextDay(d("2024-12-31"), 1)));
		// Stepping back one month from March 31 clamps to the end of February, the 29th in 2024,
		// while twelve months forward keeps the 31st.
		assertEquals("2024-02-29", s(DateUtil.nextMonth(d("2024-03-31"), -1)));
		assertEquals("2025-03-31", s(DateUtil.nextMonth(d("2024-03-31"), 12)));
		// dayDiff counts from the first argument to the second, so an earlier second date gives a
		// negative count such as -5.
		assertEquals(1, DateUtil.dayDiff(d("2024-12-31"), d("2025-01-01")));
		assertEquals(-5, DateUtil.dayDiff(d("2020-01-15"), d("2020-01-10")));
		// Today's date without its time still differs from now by zero days, so the time of day
		// must not tip the count.
		assertEquals(0, DateUtil.dayDiff(new Date(), d(DateUtil.getNow("yyyy-MM-dd"))));
		assertEquals(2024, DateUtil.getYear(d("2024-05-17")));
		// Months are one-based here: May gives 5.
		assertEquals(5, DateUtil.getMonth(d("2024-05-17")));
		assertEquals(17, DateUtil.getDay(d("2024-05-17")));
	}

	@Test
	public void parsingAndEmptyInput() throws Exception {
		// toDate reads the compact yyyyMMdd form without being given a pattern.
		assertEquals("2024-05-17", s(DateUtil.toDate("20240517")));
		assertEquals("2024-05-17", s(DateUtil.stringtoDate("2024/05/17", "yyyy/MM/dd")));
		// An empty string gives null rather than an exception, and a null Date formats as an empty
		// string.
		assertNull(DateUtil.toDate(""));
		assertEquals("", DateUtil.dateToString(null, "yyyy-MM-dd"));
		assertTrue(DateUtil.isDate("2024-05-17"));
		assertFalse(DateUtil.isDate("2024-5-x"));
		// Reaching fail means the mismatched string was accepted; the expected
		// IllegalArgumentException skips it.
		try {
			DateUtil.stringtoDate("17.05.2024", "yyyy-MM-dd");
			org.junit.Assert.fail("bad date accepted");
		} catch (IllegalArgumentException expected) {
		}
		// A well-formed but impossible day such as February 30 must raise the framework's
		// YssException instead of rolling over into March.
		try {
			DateUtil.toDate("2024-02-30");
			org.junit.Assert.fail("bad date accepted");
		} catch (com.brabelor.framework.api.exception.YssException expected) {
		}
		// Only the length of getCurrent's result is checked: 17 characters.
		assertEquals(17, DateUtil.getCurrent().length());
	}
}
