package com.brabelor.dayf.collect.businessOper;

/**
 * 汇集调尾中损益类核算项目的对方核算项目：常量名为应收应付类核算项目，toString为对应的收入、费用类核算项目
 */
public enum DaiItemEnum {
	YSLX_ZQ("LXSR_ZQ"), //应收利息_债券 -> 利息收入_债券
	YSLX_ZJ("LXSR_ZJ"), //应收利息_资金 -> 利息收入_资金
	YSLX_ZRZ("LXSR_ZRZ"), //应收利息_转融资
	YSLX_ZRT("LXSR_ZRT"), //应收利息_转融通
	YSLX_ZRQ("LXSR_ZRQ"), //应收利息_转融券
	YFLX_ZQ("LXZC_ZQ"), //应付利息_债券 -> 利息支出_债券
	YFLX_ZJ("LXZC_ZJ"), //应付利息_资金 -> 利息支出_资金
	YFLX_RZ("LXZC_RZ"), //应付利息_融资
	YFLX_RQ("LXZC_RQ"), //应付利息_融券
	YFK_YYF("YYFY"), //应付款_运营费 -> 运营费用
	YSK_GL("TZSY_HLSR"); //应收股利 -> 投资收益_红利收入

	/**
	 * toString returns the counterpart income or expense item, not the constant name; name() gives
	 * the receivable or payable item.
	 */
	private String value;

	private DaiItemEnum(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
