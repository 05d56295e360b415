/*
 * Constants are declared in calendar order, so each one's ordinal() equals its stored number: JAN
 * has ordinal 0 and value "0", DEC has ordinal 11 and value "11".
 */
package com.brabelor.para.aa.portclsdaysett.dao;

/**
 * 月份代码与月份（Calendar 月份，从0起：一月为0，十二月为11）的对应；toString 返回该月份数值的文本，
 * 供 Integer.valueOf 转换。
 */
public enum MonthEnum {
	JAN("0"),
	FEB("1"),
	MAR("2"),
	APR("3"),
	MAY("4"),
	JUN("5"),
	JUL("6"),
	AUG("7"),
	SEP("8"),
	OCT("9"),
	NOV("10"),
	DEC("11");

	private String value;

	private MonthEnum(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
