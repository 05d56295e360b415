/*
 * Maps the single inputBook constant to the table name T_R_FR_VAT_INPUT, which toString returns.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao;

/**
 * 功能说明：进项税台账表名枚举类
 */
public enum InputTaxBookTableName {
	/**
	 * 进项税台账表
	 */
	inputBook("T_R_FR_VAT_INPUT")

	;
	private String value;
	
	private InputTaxBookTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
