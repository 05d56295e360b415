/*
 * Wraps four package-level constants around VocabularyConsts values; toString returns the wrapped
 * value instead of the constant name.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;

enum TZType{
	JR(VocabularyConsts.JR),//计入
	GZ(VocabularyConsts.GZ),//估值
	LX(VocabularyConsts.LX),//利息税
	JX(VocabularyConsts.JX);//计息
	
	
	private String value;
	TZType(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
