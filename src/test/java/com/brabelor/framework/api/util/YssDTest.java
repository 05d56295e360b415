/*
 * Checks that YssD does double arithmetic through decimal values, so 0.1 + 0.2 comes out as
 * exactly 0.3. It also covers the varargs forms, mixed BigDecimal and double operands, null
 * operands, rounding flags and modes, scaled division, a zero divisor, powers and comparison. A
 * delta of 0 is used wherever the decimal answer must come back as the nearest double exactly.
 */
package com.brabelor.framework.api.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class YssDTest {

	@Test
	public void arithmeticOnDoublesIsDecimalExact() {
		// Plain double addition of 0.1 and 0.2 gives 0.30000000000000004, which a delta of 0 would
		// reject.
		assertEquals(0.3, YssD.add(0.1, 0.2), 0);
		assertEquals(0.1, YssD.sub(0.3, 0.2), 0);
		assertEquals(1.1, YssD.add(0.5, 0.3, 0.2, 0.1), 0);
		// Subtracting in plain doubles leaves a tiny residue, but here 1.0 - 0.7 - 0.2 - 0.1 must
		// come back as exactly 0.0.
		assertEquals(0.0, YssD.sub(1.0, 0.7, 0.2, 0.1), 0);
		assertEquals(3.3, YssD.mul(1.1, 3), 0);
		assertEquals(6.6, YssD.mul(1.1, 3, 2.0), 0);
	}

	@Test
	public void roundsHalfUpOnTheDecimalValue() {
		// 100.005 as a double is 100.00499999...; the decimal literal is rounded
		assertEquals(100.01, YssD.round(YssD.mul(100.005, 1), 2), 0);
		// 0.105 + 0.2 is 0.305 in decimal, and rounding half up to two places gives 0.31.
		assertEquals(0.31, YssD.round(YssD.add(0.105, 0.2), 2), 0);
		// Half up works away from zero, so -2.345 becomes -2.35.
		assertEquals(-2.35, YssD.round(-2.345, 2), 0);
		assertEquals(new BigDecimal("1.24"), YssD.roundD(new BigDecimal("1.235"), 2));
		assertEquals(1.24, YssD.round(new BigDecimal("1.235"), 2), 0);
	}

	@Test
	public void roundWithTruncFlagOrRoundingMode() {
		// true truncates 1.239 to 1.23; false rounds 1.235 half up to 1.24.
		assertEquals(1.23, YssD.round(1.239, 2, true), 0);
		assertEquals(1.24, YssD.round(1.235, 2, false), 0);
		// BigDecimal.ROUND_UP (0): any further digit carries
		assertEquals(1.24, YssD.round(1.2301, 2, 0), 0);
		// ROUND_UP also works away from zero, so -1.2301 becomes -1.24.
		assertEquals(-1.24, YssD.round(-1.2301, 2, 0), 0);
	}

	@Test
	public void mixedOperandTypesAndNull() {
		assertEquals(2.5, YssD.add(new BigDecimal("1.2"), 1.3), 0);
		assertEquals(-0.5, YssD.sub(1, new BigDecimal("1.5")), 0);
		// BigDecimal equals compares scale, so 1.5 + 1.5 must come back as 3.0 with one decimal
		// place, not 3.
		assertEquals(new BigDecimal("3.0"), YssD.addD(1.5, 1.5));
		assertEquals(new BigDecimal("4.5"), YssD.subD(new BigDecimal("6"), new BigDecimal("1"), new BigDecimal("0.5")));
		// A null operand counts as zero: the product is zero (its scale is stripped before the
		// equals) and the sum is the other operand.
		assertEquals(BigDecimal.ZERO, YssD.mulD(new BigDecimal("12.5"), null).stripTrailingZeros());
		assertEquals(new BigDecimal("2.5"), YssD.addD(new BigDecimal("2.5"), (BigDecimal) null));
		assertEquals(0.3, YssD.mulDD(new BigDecimal("0.1"), new BigDecimal("3")), 0);
		assertEquals(4.0, YssD.add(Double.valueOf(1.5), 2.5), 0);
	}

	@Test
	public void divisionScaleAndZeroDivisor() {
		// Scale 6 cuts 1/3 to 0.333333, and divD at scale 2 gives 2/3 as 0.67.
		assertEquals(0.333333, YssD.div(1, 3, 6), 0);
		assertEquals(new BigDecimal("0.67"), YssD.divD(new BigDecimal("2"), new BigDecimal("3"), 2));
		assertEquals(new BigDecimal("0.67"), YssD.divD(2.0, 3.0, 2));
		assertEquals(2.5, YssD.div(new BigDecimal("5"), 2), 0);
		// A zero divisor answers zero, in both the double and the BigDecimal form.
		assertEquals(0.0, YssD.div(5.0, 0.0), 0);
		assertEquals(BigDecimal.ZERO, YssD.divD(new BigDecimal("5"), BigDecimal.ZERO));
	}

	@Test
	public void powerAndCompare() {
		// powD answers a double. 1.1 squared is checked to within 1e-15, exponent -1 gives the
		// reciprocal 0.5, and exponent 0.5 gives the square root 2 to within 1e-12.
		assertEquals(1.21, YssD.powD(new BigDecimal("1.1"), new BigDecimal("2")), 1e-15);
		assertEquals(0.5, YssD.powD(new BigDecimal("2"), new BigDecimal("-1")), 0);
		assertEquals(2.0, YssD.powD(new BigDecimal("4"), new BigDecimal("0.5")), 1e-12);
		// compare answers -1, 0 or 1 with no tolerance, so 0.0001 against 0 is 1.
		assertEquals(0, YssD.compare(YssD.add(0.1, 0.2), 0.3));
		assertEquals(-1, YssD.compare(0.1, 0.2));
		assertEquals(1, YssD.compare(0.0001, 0));
	}
}
