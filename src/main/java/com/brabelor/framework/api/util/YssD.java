package com.brabelor.framework.api.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 精确的十进制运算：double 先按其十进制字面值转为 BigDecimal 再计算，避免二进制浮点的误差。
 * 不带后缀的方法返回 double（BigDecimal 参数的返回 BigDecimal），带 D 后缀的返回 BigDecimal，
 * mulDD 以 BigDecimal 相乘后返回 double。BigDecimal 参数为 null 时按 0 计；除数为 0 时结果为 0。
 */
public class YssD {

	/** 除法的默认精度（小数位数） */
	private static final int DEF_DIV_SCALE = 20;

	private YssD() {
	}

	private static BigDecimal dec(double value) {
		return new BigDecimal(Double.toString(value));
	}

	private static BigDecimal dec(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	// ---------------------------------------------------------------- 加

	public static double add(double d1, double d2) {
		return dec(d1).add(dec(d2)).doubleValue();
	}

	public static double add(double d1, double d2, double... others) {
		BigDecimal sum = dec(d1).add(dec(d2));
		for (double d : others) {
			sum = sum.add(dec(d));
		}
		return sum.doubleValue();
	}

	public static BigDecimal add(BigDecimal d1, BigDecimal d2) {
		return addD(d1, d2);
	}

	public static BigDecimal addD(double d1, double d2) {
		return dec(d1).add(dec(d2));
	}

	public static BigDecimal addD(BigDecimal d1, BigDecimal... others) {
		BigDecimal sum = dec(d1);
		for (BigDecimal d : others) {
			sum = sum.add(dec(d));
		}
		return sum;
	}

	// ---------------------------------------------------------------- 减

	public static double sub(double d1, double d2) {
		return dec(d1).subtract(dec(d2)).doubleValue();
	}

	public static double sub(double d1, double d2, double... others) {
		BigDecimal result = dec(d1).subtract(dec(d2));
		for (double d : others) {
			result = result.subtract(dec(d));
		}
		return result.doubleValue();
	}

	public static BigDecimal sub(BigDecimal d1, BigDecimal d2) {
		return subD(d1, d2);
	}

	public static BigDecimal subD(double d1, double d2, double... others) {
		BigDecimal result = dec(d1).subtract(dec(d2));
		for (double d : others) {
			result = result.subtract(dec(d));
		}
		return result;
	}

	public static BigDecimal subD(BigDecimal d1, BigDecimal... others) {
		BigDecimal result = dec(d1);
		for (BigDecimal d : others) {
			result = result.subtract(dec(d));
		}
		return result;
	}

	// ---------------------------------------------------------------- 乘

	public static double mul(double d1, double d2) {
		return dec(d1).multiply(dec(d2)).doubleValue();
	}

	public static double mul(double d1, double d2, double... others) {
		BigDecimal result = dec(d1).multiply(dec(d2));
		for (double d : others) {
			result = result.multiply(dec(d));
		}
		return result.doubleValue();
	}

	public static BigDecimal mul(BigDecimal d1, BigDecimal d2, BigDecimal... others) {
		return mulD(d1, d2, others);
	}

	public static BigDecimal mulD(double d1, double d2) {
		return dec(d1).multiply(dec(d2));
	}

	public static BigDecimal mulD(BigDecimal d1, BigDecimal d2, BigDecimal... others) {
		BigDecimal result = dec(d1).multiply(dec(d2));
		for (BigDecimal d : others) {
			result = result.multiply(dec(d));
		}
		return result;
	}

	/**
	 * BigDecimal 相乘，返回 double
	 */
	public static double mulDD(BigDecimal d1, BigDecimal d2) {
		return mulD(d1, d2).doubleValue();
	}

	// ---------------------------------------------------------------- 除

	public static double div(double d1, double d2) {
		return divD(dec(d1), dec(d2)).doubleValue();
	}

	public static double div(double d1, double d2, int scale) {
		return divD(dec(d1), dec(d2), scale).doubleValue();
	}

	public static BigDecimal div(BigDecimal d1, BigDecimal d2) {
		return divD(d1, d2);
	}

	public static BigDecimal divD(double d1, double d2) {
		return divD(dec(d1), dec(d2));
	}

	public static BigDecimal divD(BigDecimal d1, BigDecimal d2) {
		return divD(d1, d2, DEF_DIV_SCALE);
	}

	/**
	 * 相除，结果四舍五入到 scale 位小数；除数为 0 时为 0
	 */
	public static BigDecimal divD(BigDecimal d1, BigDecimal d2, int scale) {
		if (dec(d2).signum() == 0) {
			return BigDecimal.ZERO;
		}
		return dec(d1).divide(d2, scale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- 舍入

	/**
	 * 四舍五入到 scale 位小数
	 */
	public static double round(double value, int scale) {
		return dec(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 按 BigDecimal 的舍入方式常量（如 BigDecimal.ROUND_UP = 0）舍入到 scale 位小数
	 */
	public static double round(double value, int scale, int roundingMode) {
		return dec(value).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
	}

	public static double round(BigDecimal value, int scale) {
		return roundD(value, scale).doubleValue();
	}

	public static BigDecimal roundD(BigDecimal value, int scale) {
		return dec(value).setScale(scale, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- 幂、比较

	public static double pow(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	/**
	 * 乘方；指数为整数时精确计算，否则按 double 计算
	 */
	public static BigDecimal powD(BigDecimal base, BigDecimal exponent) {
		BigDecimal b = dec(base);
		BigDecimal e = dec(exponent);
		if (e.signum() == 0 || e.stripTrailingZeros().scale() <= 0) {
			int n = e.intValueExact();
			return n >= 0 ? b.pow(n) : BigDecimal.ONE.divide(b.pow(-n), MathContext.DECIMAL128);
		}
		return new BigDecimal(Math.pow(b.doubleValue(), e.doubleValue()));
	}

	/**
	 * 比较两数的十进制值：小于、等于、大于分别返回 -1、0、1
	 */
	public static int compare(double d1, double d2) {
		return dec(d1).compareTo(dec(d2));
	}
}
