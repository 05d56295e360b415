package com.brabelor.etf.data.etfrqfiidata.dao;

import java.math.BigDecimal;

/**
 * 数据库函数 N10_TO_36(数值) 的实现（schema/etf.sql 以 CREATE ALIAS ... FOR 注册）：
 * 十进制整数转为三十六进制文本（0-9、A-Z），如 9 为 9、10 为 A、31 为 V、36 为 10；
 * RQFII交易数据表以交易日期的年、月、日各一位拼出交易序号（EtfRqfiiDataBookSqlBuilder.commonSelectSql）。
 */
public final class N10To36Function {

	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private N10To36Function() {
	}

	public static String n10To36(BigDecimal value) {
		if (value == null) {
			return null;
		}
		// Any fraction is dropped, so 10.9 converts as 10, giving "A".
		long n = value.longValue();
		if (n == 0) {
			return "0";
		}
		StringBuilder buf = new StringBuilder();
		long rest = Math.abs(n);
		while (rest > 0) {
			// Digits come out least significant first, so each is inserted at the front. Example:
			// 37 gives remainder 1, then 1, which reads "11".
			buf.insert(0, DIGITS.charAt((int) (rest % 36)));
			rest /= 36;
		}
		return n < 0 ? "-" + buf : buf.toString();
	}
}
