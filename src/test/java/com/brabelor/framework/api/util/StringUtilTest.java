/*
 * Pins StringUtil's behaviour on null and blank text, trailing separators on strings and
 * StringBuffers, regex splitting, joining and integer checks.
 */
package com.brabelor.framework.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void nullOrEmptyWithAndWithoutTrim() {
		assertTrue(StringUtil.IsNullOrEmpty(null));
		assertTrue(StringUtil.IsNullOrEmpty(""));
		// IsNullOrEmpty does not trim, so a single space is not empty. IsNullOrEmptyT trims first,
		// so spaces and a tab count as empty.
		assertFalse(StringUtil.IsNullOrEmpty(" "));
		assertTrue(StringUtil.IsNullOrEmptyT(" \t"));
		assertFalse(StringUtil.IsNullOrEmptyT(" a "));
	}

	@Test
	public void delLastSplitMarkRemovesOnlyATrailingMark() {
		assertEquals("P1,P2", StringUtil.delLastSplitMark("P1,P2,", ","));
		assertEquals("P1,P2", StringUtil.delLastSplitMark("P1,P2", ","));
		// The mark can be longer than one character. Only the trailing " OR" is cut and the inner
		// OR stays.
		assertEquals("A ( X ) OR ( Y )", StringUtil.delLastSplitMark("A ( X ) OR ( Y ) OR", " OR"));
		StringBuffer buf = new StringBuffer("a = ? AND b = ? AND ");
		// The StringBuffer form changes the buffer in place, and an empty buffer stays empty
		// without error.
		StringUtil.delLastSplitMark(buf, " AND ");
		assertEquals("a = ? AND b = ?", buf.toString());
		StringBuffer empty = new StringBuffer();
		StringUtil.delLastSplitMark(empty, " AND ");
		assertEquals("", empty.toString());
		StringUtil.clearStringBuffer(buf);
		assertEquals(0, buf.length());
	}

	@Test
	public void splitJoinAndInteger() {
		// The separator is a regular expression, so the pipe is escaped. Null text gives an empty
		// list.
		assertEquals(Arrays.asList("1", "2", "3"), StringUtil.split("1|2|3", "\\|"));
		assertTrue(StringUtil.split(null, "\\|").isEmpty());
		assertEquals("a,b", StringUtil.join(Arrays.asList("a", "b"), ","));
		assertTrue(StringUtil.isInteger("-12"));
		assertFalse(StringUtil.isInteger("1.2"));
	}
}
