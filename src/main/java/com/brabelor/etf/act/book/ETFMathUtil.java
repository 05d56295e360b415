/*
 * Every method passes its operands through dec, so a null BigDecimal operand counts as zero. The
 * exact result is converted back to double only at the end. The varargs overloads fold their extra
 * operands from left to right. The private constructor allows only static use.
 */
package com.brabelor.etf.act.book;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ETF台账金额、数量的精确运算<br>
 * 
 * 以BigDecimal（由double的十进制文本构造）计算，避免二进制浮点的累计误差；
 * 除法商保留20位小数四舍五入，除数为0时商为0。
 */
public class ETFMathUtil {

	/** 除法默认精度 */
	private static final int DEF_DIV_SCALE = 20;

	private ETFMathUtil() {
	}

	/**
	 * BigDecimal passes through unchanged and Integer or Long take the exact long path. Any other
	 * value, including an autoboxed double, goes through Double.toString. So add(0.1, 0.2) gives
	 * 0.3 instead of 0.30000000000000004. NaN or an infinite value makes the BigDecimal
	 * constructor throw NumberFormatException.
	 */
	private static BigDecimal dec(Number value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Integer || value instanceof Long) {
			return BigDecimal.valueOf(value.longValue());
		}
		return new BigDecimal(Double.toString(value.doubleValue()));
	}

	// ---------------------------------------------------------------- 加

	public static double add(double d1, double d2) {
		return dec(d1).add(dec(d2)).doubleValue();
	}

	public static double add(double d1, double d2, double... others) {
		BigDecimal sum = dec(d1).add(dec(d2));
		for (double other : others) {
			sum = sum.add(dec(other));
		}
		return sum.doubleValue();
	}

	// ---------------------------------------------------------------- 减

	public static double sub(double d1, double d2) {
		return dec(d1).subtract(dec(d2)).doubleValue();
	}

	/**
	 * d1依次减去d2及其后各数
	 */
	public static double sub(double d1, double d2, double... others) {
		BigDecimal rest = dec(d1).subtract(dec(d2));
		for (double other : others) {
			rest = rest.subtract(dec(other));
		}
		return rest.doubleValue();
	}

	// ---------------------------------------------------------------- 乘

	public static double mul(double d1, double d2) {
		return dec(d1).multiply(dec(d2)).doubleValue();
	}

	public static double mul(double d1, double d2, double... others) {
		BigDecimal product = dec(d1).multiply(dec(d2));
		for (double other : others) {
			product = product.multiply(dec(other));
		}
		return product.doubleValue();
	}

	public static double mul(BigDecimal d1, BigDecimal d2) {
		return dec(d1).multiply(dec(d2)).doubleValue();
	}

	// ---------------------------------------------------------------- 除

	public static double div(double d1, double d2) {
		return divD(dec(d1), dec(d2), DEF_DIV_SCALE).doubleValue();
	}

	public static double div(BigDecimal d1, BigDecimal d2) {
		return divD(d1, d2, DEF_DIV_SCALE).doubleValue();
	}

	public static BigDecimal divD(BigDecimal d1, BigDecimal d2) {
		return divD(d1, d2, DEF_DIV_SCALE);
	}

	/**
	 * 相除，商四舍五入到scale位小数；除数为0时为0
	 */
	public static BigDecimal divD(BigDecimal d1, BigDecimal d2, int scale) {
		BigDecimal divisor = dec(d2);
		// signum treats 0, 0.0 and 0.00 alike, so any zero divisor returns 0.
		if (divisor.signum() == 0) {
			return BigDecimal.ZERO;
		}
		// For example, div(1, 3) gives 0.33333333333333333333 before doubleValue, and div(2, 3)
		// rounds its last digit up to ...67.
		return dec(d1).divide(divisor, scale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- 舍入

	/**
	 * 四舍五入到scale位小数
	 */
	public static double round(double value, int scale) {
		// Rounding is done on the decimal text. For example, round(2.345, 2) gives 2.35, whereas
		// binary rounding of 2.345 could give 2.34.
		return dec(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 舍入到scale位小数：trunc为true时截位，否则四舍五入
	 */
	public static double round(double value, int scale, boolean trunc) {
		// DOWN moves toward zero. For example, round(2.349, 2, true) gives 2.34 and round(-2.349,
		// 2, true) gives -2.34.
		return dec(value).setScale(scale, trunc ? RoundingMode.DOWN : RoundingMode.HALF_UP).doubleValue();
	}
}
