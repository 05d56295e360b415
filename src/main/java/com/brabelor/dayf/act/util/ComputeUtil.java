/*
 * Evaluates exchange-rate expressions with a small recursive-descent parser over BigDecimal. The
 * result is used either as a rate rounded to 15 places or as a multiplier that converts an amount
 * to portfolio currency, rounded to 2 places. Parser strips whitespace; parseSum handles + and -,
 * parseProduct handles * and /, and parseFactor handles signs, parentheses and numbers, which
 * gives the usual precedence. Every intermediate step uses DECIMAL128, and malformed input throws
 * IllegalArgumentException.
 */
package com.brabelor.dayf.act.util;

import java.math.BigDecimal;
import java.math.MathContext;

import com.brabelor.framework.api.util.YssD;

/**
 * 核算计算公共方法：汇率公式求值与按汇率公式折算本位币金额。
 * 汇率公式是由汇率值组成的四则运算式（如 "1*1"、"6.8523/100*1"、"(7.1*0.9)/1"），
 * 没有汇率时为 "0"。
 */
public class ComputeUtil {

	/** 中间计算精度 */
	private static final MathContext MC = MathContext.DECIMAL128;

	/** 汇率保留位数 */
	private static final int RATE_SCALE = 15;

	/**
	 * 计算汇率公式的值
	 * 
	 * @param erExpr 汇率公式
	 * @return 汇率，公式为空时为0
	 */
	public static Double calcErExpr(String erExpr) {
		if (erExpr == null || erExpr.trim().length() == 0) {
			return Double.valueOf(0);
		}
		BigDecimal value = new Parser(erExpr).parse();
		// Example "6.8523/100*1": the division gives 0.068523 and multiplying by 1 keeps it; it is
		// set to 15 places with HALF_UP and then converted to double.
		return Double.valueOf(value.setScale(RATE_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	/**
	 * 按汇率公式把原币金额折算为本位币金额（保留两位小数）
	 * 
	 * @param money 原币金额
	 * @param erExpr 汇率公式
	 * @return 本位币金额
	 */
	public static Double calcPortMoneyBaseErExpr(double money, String erExpr) {
		if (erExpr == null || erExpr.trim().length() == 0) {
			return Double.valueOf(0);
		}
		BigDecimal rate = new Parser(erExpr).parse();
		// Going through String.valueOf makes the BigDecimal hold the double's shortest decimal
		// text, so 0.1 stays 0.1 rather than its long binary expansion before it is multiplied by
		// the rate.
		BigDecimal portMoney = new BigDecimal(String.valueOf(money)).multiply(rate, MC);
		return Double.valueOf(YssD.round(portMoney, 2));
	}

	/**
	 * 四则运算式解析：数字、+ - * /、括号
	 */
	private static class Parser {
		private final String expr;
		private int pos = 0;

		Parser(String expr) {
			// Removes all whitespace up front, so "6.85 / 100" parses the same as "6.85/100" and
			// the methods below never have to skip spaces.
			this.expr = expr.replaceAll("\\s", "");
		}

		BigDecimal parse() {
			BigDecimal value = parseSum();
			// Text left over after a complete expression, such as the ")" in "1*1)", is rejected
			// instead of ignored.
			if (pos < expr.length()) {
				throw new IllegalArgumentException("汇率公式无法解析：" + expr);
			}
			return value;
		}

		private BigDecimal parseSum() {
			BigDecimal value = parseProduct();
			while (pos < expr.length()) {
				char c = expr.charAt(pos);
				if (c == '+') {
					pos++;
					value = value.add(parseProduct(), MC);
				} else if (c == '-') {
					pos++;
					value = value.subtract(parseProduct(), MC);
				} else {
					break;
				}
			}
			return value;
		}

		private BigDecimal parseProduct() {
			BigDecimal value = parseFactor();
			while (pos < expr.length()) {
				char c = expr.charAt(pos);
				if (c == '*') {
					pos++;
					value = value.multiply(parseFactor(), MC);
				} else if (c == '/') {
					pos++;
					BigDecimal divisor = parseFactor();
					// 除数为0时（没有汇率）结果按0处理
					value = divisor.signum() == 0 ? BigDecimal.ZERO : value.divide(divisor, MC);
				} else {
					break;
				}
			}
			return value;
		}

		private BigDecimal parseFactor() {
			if (pos >= expr.length()) {
				throw new IllegalArgumentException("汇率公式无法解析：" + expr);
			}
			char c = expr.charAt(pos);
			// Unary signs recurse, so "--2" gives 2 and "-(1+1)" gives -2.
			if (c == '-') {
				pos++;
				return parseFactor().negate();
			}
			if (c == '+') {
				pos++;
				return parseFactor();
			}
			if (c == '(') {
				pos++;
				BigDecimal value = parseSum();
				if (pos >= expr.length() || expr.charAt(pos) != ')') {
					throw new IllegalArgumentException("汇率公式括号不匹配：" + expr);
				}
				pos++;
				return value;
			}
			int start = pos;
			// Collects digits, dots, E or e, and a sign only directly after E or e, so "1.5E-3" is
			// one token while the "-" in "3-1" ends the number. Malformed tokens such as "1..2"
			// are rejected by the BigDecimal constructor with NumberFormatException, which is a
			// subclass of IllegalArgumentException.
			while (pos < expr.length()
					&& (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.'
							|| expr.charAt(pos) == 'E' || expr.charAt(pos) == 'e'
							|| ((expr.charAt(pos) == '-' || expr.charAt(pos) == '+') && pos > start
									&& (expr.charAt(pos - 1) == 'E' || expr.charAt(pos - 1) == 'e')))) {
				pos++;
			}
			if (start == pos) {
				throw new IllegalArgumentException("汇率公式无法解析：" + expr);
			}
			return new BigDecimal(expr.substring(start, pos));
		}
	}
}
