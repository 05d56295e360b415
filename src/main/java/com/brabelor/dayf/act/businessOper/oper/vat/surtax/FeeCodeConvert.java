/*
 * Pairs each surtax fee code with a second fee code string; toString returns that paired string
 * rather than the constant's own name, e.g. ZZS_FJ_CJF prints as ZZS_JZ_CJS.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

/**
 * @Description 费用代码转换枚举类
 */
enum FeeCodeConvert {
	ZZS_FJ_CJF("ZZS_JZ_CJS"),      //增值税_城建税——计奖税
	ZZS_FJ_JY("ZZS_JZ_JYS"),       //增值税_教育费附加——计奖税
	ZZS_FJ_DFJY("ZZS_JZ_DFJY"),    //增值税_地方教育附加_计奖税
	ZZS_FJ_DWF("ZZS_JZ_DWF"),      //增值税_防洪保安费——计奖税
	ZZS_FJ_SLJS("ZZS_JZ_SLS");     //增值税_水利基金——计奖税
	
	private String value;
	
	private FeeCodeConvert(String code) {
		this.value = code;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
