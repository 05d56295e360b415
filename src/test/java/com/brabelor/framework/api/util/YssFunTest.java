/*
 * Pins the behaviour of YssFun: parsing dates from several text patterns, empty and impossible
 * dates, calendar arithmetic across month and year ends, rounding and the JW_ rounding codes,
 * number parsing and formatting, and sorting pojos by a field name. The helper d parses with
 * toDate's default patterns.
 */
package com.brabelor.framework.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.brabelor.framework.api.exception.YssException;

public class YssFunTest {

	private static java.util.Date d(String s) throws YssException {
		return YssFun.toDate(s);
	}

	@Test
	public void parsesTheDatePatternsCallersPass() throws Exception {
		assertEquals("2024-03-05", YssFun.formatDate(d("2024-03-05")));
		// Dash, compact, slash and date-time text all parse to the same day, and formatDate prints
		// only the date part.
		assertEquals("2024-03-05", YssFun.formatDate(d("20240305")));
		assertEquals("2024-03-05", YssFun.formatDate(d("2024/03/05")));
		assertEquals("2024-03-05", YssFun.formatDate(d("2024-03-05 13:45:00")));
		assertEquals("2024-03", YssFun.formatDate(YssFun.parseDate("2024-03", "yyyy-MM"), "yyyy-MM"));
		// formatDatetime prints the compact date, a space, then the time.
		assertEquals("20240305 13:45:00",
				YssFun.formatDatetime(YssFun.toDate("2024-03-05 13:45:00", "yyyy-MM-dd HH:mm:ss")));
		assertEquals(java.sql.Date.valueOf("2024-03-05"), YssFun.toSqlDate("2024-03-05"));
		// The String form of formatDate parses the text and then prints it in the pattern given.
		assertEquals("20240305", YssFun.formatDate("2024-03-05", "yyyyMMdd"));
	}

	@Test
	public void emptyAndBadDates() throws Exception {
		assertNull(YssFun.toDate(null));
		// Blank text gives null, unlike an impossible month, which throws YssException.
		assertNull(YssFun.toDate(" "));
		assertNull(YssFun.toSqlDate((java.util.Date) null));
		assertEquals("", YssFun.formatDate((java.util.Date) null));
		assertTrue(YssFun.isDate("2024-02-29"));
		// Parsing is strict: February 29 of a non-leap year is refused, not rolled into March.
		assertFalse(YssFun.isDate("2023-02-29"));
		assertFalse(YssFun.isDate("abc"));
		try {
			YssFun.toDate("2024-13-01");
			fail("bad month accepted");
		} catch (YssException expected) {
		}
	}

	@Test
	public void dateArithmeticAcrossMonthAndYearEnds() throws Exception {
		assertEquals("2025-01-01", YssFun.formatDate(YssFun.addDay(d("2024-12-31"), 1)));
		assertEquals("2024-02-29", YssFun.formatDate(YssFun.addDay(d("2024-03-01"), -1)));
		// Adding a month from January 31 clamps to the month's last day, 2024-02-29. Adding a year
		// to 2024-02-29 gives 2025-02-28.
		assertEquals("2024-02-29", YssFun.formatDate(YssFun.addMonth(d("2024-01-31"), 1)));
		assertEquals("2025-02-28", YssFun.formatDate(YssFun.addYear(d("2024-02-29"), 1)));
		assertEquals("2023-12-31", YssFun.formatDate(YssFun.addDate(d("2024-01-01"), -1, java.util.Calendar.DATE)));
		// dateDiff counts days from the first date to the second, and 2024 is a leap year, so
		// going back to 2024-01-01 is -366.
		assertEquals(1, YssFun.dateDiff(d("2024-12-31"), d("2025-01-01")));
		assertEquals(-366, YssFun.dateDiff(d("2025-01-01"), d("2024-01-01")));
		// Time of day is ignored, so 23:59 on the same day gives 0.
		assertEquals(0, YssFun.dateDiff(YssFun.toDate("2024-05-01 23:59:00", "yyyy-MM-dd HH:mm:ss"), d("2024-05-01")));
		// monthDiff counts calendar months and ignores days: December 2023 to January 2025 is 13.
		assertEquals(13, YssFun.monthDiff(d("2023-12-15"), d("2025-01-01")));
		// endOfDate answers the month's last day as a date, while endOfMonth answers its day
		// number.
		assertEquals("2024-02-29", YssFun.formatDate(YssFun.endOfDate(d("2024-02-10"))));
		assertEquals("2024-02-01", YssFun.formatDate(YssFun.getFirstDateOfMonth(d("2024-02-10"))));
		assertEquals(29, YssFun.endOfMonth(d("2024-02-10")));
		// a month past 12 rolls into the next year: month 14 of 2020 is February 2021
		assertEquals(28, YssFun.endOfMonth(2020, 14));
		// Month 17 of 2020 rolls to May 2021 in the same way.
		assertEquals("2021-05-31", YssFun.formatDate(YssFun.toDate(2020, 17, 31)));
		// The count is 1 when 2024-02-29 lies inside the range and 0 when the range starts just
		// after it.
		assertEquals(1, YssFun.getLeapYears(d("2023-06-01"), d("2024-02-29")));
		assertEquals(0, YssFun.getLeapYears(d("2024-03-01"), d("2025-12-31")));
		assertEquals(4, YssFun.getSeason(d("2024-12-31")));
		// 2024-12-29 is a Sunday. getWeekDay answers 1 for it, and getWeekDay1to7 answers 7.
		assertEquals(1, YssFun.getWeekDay(d("2024-12-29")));
		assertEquals(7, YssFun.getWeekDay1to7(d("2024-12-29")));
		// Century rule: 2000 is a leap year and 1900 is not.
		assertTrue(YssFun.isLeapYear(d("2000-06-01")));
		assertFalse(YssFun.isLeapYear(d("1900-06-01")));
	}

	@Test
	public void roundItTruncatesOrRoundsHalfUp() {
		// roundIt rounds half up, so 12.345 becomes 12.35. With true it truncates toward zero, so
		// -12.349 becomes -12.34.
		assertEquals(12.35, YssFun.roundIt(12.345, 2), 0);
		assertEquals(12.34, YssFun.roundIt(12.349, 2, true), 0);
		assertEquals(-12.34, YssFun.roundIt(-12.349, 2, true), 0);
		assertEquals(-12.35, YssFun.roundIt(-12.345, 2, false), 0);
		// As the results show, JW_BXJW carries any further digit upward (12.341 to 12.35), and
		// JW_ZSFR goes toward negative infinity (1.239 to 1.23, -1.239 to -1.24).
		assertEquals(12.0, YssFun.formatValue(12.99, "JW_TRUNC", 0), 0);
		assertEquals(13.0, YssFun.formatValue(12.5, "JW_ROUND", 0), 0);
		assertEquals(12.35, YssFun.formatValue(12.341, "JW_BXJW", 2), 0);
		assertEquals(1.23, YssFun.formatValue(1.239, "JW_ZSFR", 2), 0);
		assertEquals(-1.24, YssFun.formatValue(-1.239, "JW_ZSFR", 2), 0);
	}

	@Test
	public void numberConversionAndFormatting() throws Exception {
		// Empty text gives 0, "2.0" gives 2, and surrounding spaces are trimmed.
		assertEquals(0, YssFun.toInt(""), 0);
		assertEquals(2, YssFun.toInt("2.0"));
		assertEquals(4, YssFun.toInt(" 4 "));
		assertEquals(0.0, YssFun.toDouble(null), 0);
		assertEquals(1234.5, YssFun.toDouble("1,234.5"), 0);
		assertEquals(new BigDecimal("0.0325"), YssFun.toDecimal("0.0325"));
		// toDecimal keeps the written scale of 0.0325, and empty text gives BigDecimal.ZERO.
		assertEquals(BigDecimal.ZERO, YssFun.toDecimal(""));
		assertEquals(-1.5, YssFun.toNumber("-1.5"), 0);
		try {
			YssFun.toNumber("1,2x");
			fail("non-numeric accepted");
		} catch (YssException expected) {
		}
		assertTrue(YssFun.isNumeric("-1.5"));
		assertFalse(YssFun.isNumeric("1a"));
		assertEquals("1,234.57", YssFun.formatNumber(1234.565, "#,##0.00"));
		assertEquals("1,234.5", YssFun.formatNumber(new BigDecimal("1234.5"), "#,##0.##"));
		// A null number formats as 0.00, and trim of null gives an empty string.
		assertEquals("0.00", YssFun.formatNumber((Double) null, "#,##0.00"));
		assertEquals("", YssFun.trim(null));
	}

	/**
	 * Row has no getter, so getSortPojoList must read the private field named by its argument.
	 */
	public static class Row {
		private double n_SSZBYE;

		Row(double v) {
			n_SSZBYE = v;
		}
	}

	@Test
	public void sortsPojosByField() {
		List<Row> rows = Arrays.asList(new Row(3), new Row(1), new Row(2));
		// "ASC" sorts 3, 1, 2 into 1, 2, 3, and "DESC" puts 3 first.
		List<Row> asc = YssFun.getSortPojoList(rows, "n_SSZBYE", "ASC");
		assertEquals(1.0, asc.get(0).n_SSZBYE, 0);
		assertEquals(3.0, asc.get(2).n_SSZBYE, 0);
		assertEquals(3.0, YssFun.getSortPojoList(rows, "n_SSZBYE", "DESC").get(0).n_SSZBYE, 0);
	}
}
