/*
 * Turns each operand into a BigDecimal through dec and computes on BigDecimal, converting back to
 * double only at the end, so rounding happens once. Because dec(double) goes through
 * Double.toString, add(0.1, 0.2) gives 0.3, where plain double addition gives 0.30000000000000004.
 * Division and rounding use HALF_UP. pow, and powD for a fractional exponent, use Math.pow
 * directly.
 */
package com.brabelor.framework.api.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 精确的十进制运算：double 先按其十进制字面值（Double.toString）转为 BigDecimal 再计算，避免二进制浮点的误差。
 * 不带后缀的方法返回 double，带 D 后缀的返回 BigDecimal（mulDD、powD 返回 double）。
 * 参数可为 double、int、Double、BigDecimal；null 按 0 计；除数为 0 时商为 0。
 */
public class YssD {

	/** 除法的默认精度（小数位数） */
	private static final int DEF_DIV_SCALE = 20;

	public YssD() {
	}

	private static BigDecimal dec(double value) {
		// NaN and the infinities have no decimal form, so new BigDecimal throws
		// NumberFormatException for them.
		return new BigDecimal(Double.toString(value));
	}

	private static BigDecimal dec(Number value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			// Integral boxes convert exactly. Other Number types go through doubleValue, so a
			// Float 0.1f becomes 0.10000000149011612.
			return BigDecimal.valueOf(value.longValue());
		}
		return dec(value.doubleValue());
	}

	// ---------------------------------------------------------------- 加

	public static double add(Number d1, Number d2) {
		return addD(d1, d2).doubleValue();
	}

	/**
	 * For two primitive arguments Java picks add(Number, Number) through boxing, so this varargs
	 * form is reached with three or more values; the result is the same either way.
	 */
	public static double add(double d1, double d2, double... others) {
		BigDecimal sum = dec(d1).add(dec(d2));
		for (double d : others) {
			sum = sum.add(dec(d));
		}
		return sum.doubleValue();
	}

	public static BigDecimal addD(Number d1, Number d2) {
		return dec(d1).add(dec(d2));
	}

	public static BigDecimal addD(Number d1, Number d2, Number... others) {
		BigDecimal sum = addD(d1, d2);
		for (Number d : others) {
			sum = sum.add(dec(d));
		}
		return sum;
	}

	// ---------------------------------------------------------------- 减

	public static double sub(Number d1, Number d2) {
		return subD(d1, d2).doubleValue();
	}

	public static double sub(Number d1, Number d2, Number d3) {
		return subD(d1, d2, d3).doubleValue();
	}

	/**
	 * Two or three doubles resolve to the Number overloads through boxing, so this form is reached
	 * with four or more values.
	 */
	public static double sub(double d1, double d2, double... others) {
		BigDecimal result = dec(d1).subtract(dec(d2));
		for (double d : others) {
			result = result.subtract(dec(d));
		}
		return result.doubleValue();
	}

	public static BigDecimal subD(Number d1, Number d2) {
		return dec(d1).subtract(dec(d2));
	}

	public static BigDecimal subD(Number d1, Number d2, Number... others) {
		BigDecimal result = subD(d1, d2);
		for (Number d : others) {
			result = result.subtract(dec(d));
		}
		return result;
	}

	// ---------------------------------------------------------------- 乘

	public static double mul(Number d1, Number d2) {
		return mulD(d1, d2).doubleValue();
	}

	public static double mul(Number d1, Number d2, Number d3) {
		return mulD(d1, d2, d3).doubleValue();
	}

	public static double mul(double d1, double d2, double... others) {
		BigDecimal result = dec(d1).multiply(dec(d2));
		for (double d : others) {
			result = result.multiply(dec(d));
		}
		return result.doubleValue();
	}

	public static BigDecimal mulD(Number d1, Number d2) {
		return dec(d1).multiply(dec(d2));
	}

	public static BigDecimal mulD(Number d1, Number d2, Number... others) {
		BigDecimal result = mulD(d1, d2);
		for (Number d : others) {
			result = result.multiply(dec(d));
		}
		return result;
	}

	/**
	 * 精确相乘，返回 double
	 */
	public static double mulDD(Number d1, Number d2) {
		return mulD(d1, d2).doubleValue();
	}

	// ---------------------------------------------------------------- 除

	public static double div(Number d1, Number d2) {
		return divD(d1, d2).doubleValue();
	}

	/**
	 * 相除，商四舍五入到 scale 位小数
	 */
	public static double div(double d1, double d2, int scale) {
		return divD(dec(d1), dec(d2), scale).doubleValue();
	}

	public static BigDecimal divD(Number d1, Number d2) {
		return divD(d1, d2, DEF_DIV_SCALE);
	}

	/**
	 * 相除，商四舍五入到 scale 位小数；除数为 0 时为 0
	 */
	public static BigDecimal divD(Number d1, Number d2, int scale) {
		BigDecimal divisor = dec(d2);
		// Both null and -0.0 give signum 0 here, so divD(5, null) is 0 rather than an error.
		if (divisor.signum() == 0) {
			return BigDecimal.ZERO;
		}
		// divD(1, 3) yields twenty 3s after the decimal point, and div(2, 3, 2) yields 0.67.
		return dec(d1).divide(divisor, scale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- 舍入

	/**
	 * 四舍五入到 scale 位小数
	 */
	public static double round(Number value, int scale) {
		return roundD(value, scale).doubleValue();
	}

	/**
	 * 舍入到 scale 位小数：trunc 为 true 时截位，否则四舍五入
	 */
	public static double round(double value, int scale, boolean trunc) {
		// With scale 2, the value 2.345 gives 2.35 when rounding and 2.34 when truncating. DOWN
		// truncates toward zero, so -2.349 gives -2.34.
		return dec(value).setScale(scale, trunc ? RoundingMode.DOWN : RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 按 BigDecimal 的舍入方式常量（BigDecimal.ROUND_UP = 0 远离零进位，ROUND_DOWN = 1 截位，
	 * ROUND_HALF_UP = 4 四舍五入，……）舍入到 scale 位小数
	 */
	public static double round(double value, int scale, int roundingMode) {
		// RoundingMode.valueOf throws IllegalArgumentException for an unknown constant.
		// ROUND_UNNECESSARY (7) throws ArithmeticException when digits would be dropped.
		return dec(value).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
	}

	public static BigDecimal roundD(Number value, int scale) {
		return dec(value).setScale(scale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- 幂、比较

	public static double pow(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	/**
	 * 乘方，返回 double；指数为整数时按十进制精确计算（负指数取 34 位有效数字），否则按 double 计算
	 */
	public static double powD(Number base, Number exponent) {
		BigDecimal b = dec(base);
		BigDecimal e = dec(exponent);
		// A zero exponent is tested on its own, so it takes the exact path whatever scale
		// stripTrailingZeros leaves. Otherwise 2.0 strips to scale 0 and 1000.0 to 1E+3 with scale
		// -3, so both count as integral.
		if (e.signum() == 0 || e.stripTrailingZeros().scale() <= 0) {
			// intValueExact throws ArithmeticException for an exponent outside the int range.
			int n = e.intValueExact();
			// powD(2, -3) computes 1 / 8 = 0.125 to 34 significant digits. A zero base with a
			// negative exponent makes the divide throw ArithmeticException.
			return (n >= 0 ? b.pow(n) : BigDecimal.ONE.divide(b.pow(-n), MathContext.DECIMAL128)).doubleValue();
		}
		return Math.pow(b.doubleValue(), e.doubleValue());
	}

	/**
	 * 比较两数的十进制值：小于、等于、大于分别返回 -1、0、1
	 */
	public static int compare(double d1, double d2) {
		// compareTo ignores scale, so 2.0 and 2.00 compare equal. compare(0.1 + 0.2, 0.3) returns
		// 1 because the double sum is 0.30000000000000004.
		return dec(d1).compareTo(dec(d2));
	}
}
