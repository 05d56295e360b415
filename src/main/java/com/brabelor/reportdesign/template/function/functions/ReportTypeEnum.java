/*
 * Lists the four report periods, each carrying its length in months as a string. For example,
 * REPORT_SEASON.toString() gives "3" rather than the constant name.
 */
package com.brabelor.reportdesign.template.function.functions;

/**
 * 报表类型：toString 为该类型一期的月数。
 */
public enum ReportTypeEnum {
	/** 月报 */
	REPORT_MONTH("1"),
	/** 季报 */
	REPORT_SEASON("3"),
	/** 半年报 */
	REPORT_HALF_YEAR("6"),
	/** 年报 */
	REPORT_YEAR("12");

	private String months;

	private ReportTypeEnum(String months) {
		this.months = months;
	}

	@Override
	public String toString() {
		return months;
	}
}
