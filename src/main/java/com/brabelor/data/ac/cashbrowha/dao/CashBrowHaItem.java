package com.brabelor.data.ac.cashbrowha.dao;

public enum CashBrowHaItem {

	/**
	 * The trailing token on each line (C_PAR_CODE, BUY, VS or a type code) records the source or
	 * direction for that item. Items with a prefix such as JRTCZJ_ are sub-rows of the parent item
	 * of that prefix.
	 */
	YHCK("YHCK"),//银行存款	C_PAR_CODE
	QSBFJ_SH("QSBFJ_SH"),//清算备付金	C_PAR_CODE
	QSBFJ_SZ("QSBFJ_SZ"),//清算备付金	C_PAR_CODE
	QTBFJ("QTBFJ"),//其他备付金	C_PAR_CODE
	XJTDK("XJTDK"),//新股申购款		C_PAR_CODE
	XJCE("XJCE"),//新股、债券申购保证金	C_PAR_CODE
	QSBFJ_JJS("QSBFJ_JJS"),//结算备付金	C_PAR_CODE
	XJCE_JJS("XJCE_JJS"),// 新股申购保证金-结算	C_PAR_CODE
	QSBFJ_JJS_XJ("QSBFJ_JJS_XJ"),// 清算备付金向结算备付金划款	C_PAR_CODE
	YSTCHJ("YSTCHJ"),//应收退出货金	C_PAR_CODE
	QSBFJ_GGT("QSBFJ_GGT"),// 清算备付金-港股通	C_PAR_CODE
	QSBFJ_SGT("QSBFJ_SGT"),// 清算备付金-沪股通	C_PAR_CODE
	ZQZHF("ZQZHF"),// 证券账户费	C_PAR_CODE
	YSTCHJ_GGT("YSTCHJ_GGT"),    //应收退出货金-港股通	C_PAR_CODE
	JRTCZJ("JRTCZJ"),//净融投出资金		C_PAR_CODE
	JRTCZJ_SGSHJJFEZJ("JRTCZJ_SGSHJJFEZJ"),//申购赎回基金份额资金	SGSHJZZCT
	JRTCZJ_YHJZQ_MC("JRTCZJ_YHJZQ_MC"),//银行间债券卖出	YHJZQ_MC
	JRTCZJ_YHJHG_RQDQ("JRTCZJ_YHJHG_RQDQ"),//银行间回购融券到期	YHJHG_RQDQ
	JRTCZJ_YHJHG_RZ("JRTCZJ_YHJHG_RZ"),//银行间回购融资	YHJHG_RZ
	JRTCZJ_JYSHG_RQDQ("JRTCZJ_JYSHG_RQDQ"),//交易所回购融券到期	JYSHG_RQDQ
	JRTCZJ_JYSHG_RZ("JRTCZJ_JYSHG_RZ"),//交易所回购融资	JYSHG_RZ
	JRTCJS("JRTCJS"),//净融投出减少		C_PAR_CODE
	JRTCJS_YHJZQ_MR("JRTCJS_YHJZQ_MR"),//银行间债券买入	YHJZQ_MR
	JRTCJS_YHJHG_RZDQ("JRTCJS_YHJHG_RZDQ"),//银行间回购融资到期	YHJHG_RZDQ
	JRTCJS_YHJHG_RQ("JRTCJS_YHJHG_RQ"),//银行间回购融券	YHJHG_RQ
	JRTCJS_JYSHG_RZDQ("JRTCJS_JYSHG_RZDQ"),//交易所回购融资到期	JYSHG_RZDQ
	JRTCJS_JYSHG_RQ("JRTCJS_JYSHG_RQ"),//交易所回购融券	JYSHG_RQ
	JRTCJS_YFTDK("JRTCJS_YFTDK"),//应付退代款	YFTDK
	XJYRTCZJ("XJYRTCZJ"),//信用融出资金		C_PAR_CODE
	XJYRTCZJ_SGSHJJFEZJ("XJYRTCZJ_SGSHJJFEZJ"),//申购赎回基金份额信用资金	SGSHJJFEZJ
	XJYRTCZJ_YHJZQ_MC("XJYRTCZJ_YHJZQ_MC"),//银行间债券卖出	YHJZQ_MC
	XJYRTCZJ_YHJHG_RQDQ("XJYRTCZJ_YHJHG_RQDQ"),//银行间回购融券到期	YHJHG_RQDQ
	XJYRTCZJ_YHJHG_RZ("XJYRTCZJ_YHJHG_RZ"),//银行间回购融资	YHJHG_RZ
	XJYRTCZJ_XJCE("XJYRTCZJ_XJCE"),//新股、债券申购保证金	XJCE
	XJYRTCZJ_XJCEJJS("XJYRTCZJ_XJCEJJS"),//新股、债券申购保证金	XJCEJJS
	XJYRTCJS("XJYRTCJS"),//信用融出减少		C_PAR_CODE
	XJYRTCJS_YHJHG_RZDQ("XJYRTCJS_YHJHG_RZDQ"),//银行间回购融资到期	YHJHG_RZDQ
	XJYRTCJS_JYSHG_RZDQ("XJYRTCJS_JYSHG_RZDQ"),//交易所回购融资到期	JYSHG_RZDQ
	XJYRTCJS_JYSHG_RQ("XJYRTCJS_JYSHG_RQ"),//交易所回购融券	JYSHG_RQ
	XJYRTCJS_XJCE("XJYRTCJS_XJCE"),//新股、债券申购保证金	XJCE
	XJYRTCJS_XJCEJJS("XJYRTCJS_XJCEJJS"),//新股、债券申购保证金	XJCEJJS
	JRTCHJ_HSY("JRTCHJ_HSY"),//净融投出合计（含受益）		C_PAR_CODE
	JRTCZJ_DCZQ("JRTCZJ_DCZQ"),//	-抵偿减少		C_PAR_CODE
	JRTCZJ_DCZQ_DC("JRTCZJ_DCZQ_DC"),// 抵偿到期		BUY
	JRTCZJ_DCZQ_ZQ("JRTCZJ_DCZQ_ZQ"),// 证券		VS
	XJYRTCZJ_DCZQ("XJYRTCZJ_DCZQ"),// 信用融出资金	C_PAR_CODE
	XJYRTCZJ_DCZQ_DC("XJYRTCZJ_DCZQ_DC"),// 抵偿到期		BUY
	XJYRTCZJ_DCZQ_ZQ("XJYRTCZJ_DCZQ_ZQ"),// 证券		VS
	JRTCHJ_TZY("JRTCHJ_TZY"),// 净融投出合计（同费用）		VS
	TR("TR"),// 银行间同业存款		BUY
	TR_ZQMC("TR_ZQMC"),// 证券卖出		VS
	TR_ZQMR("TR_ZQMR"),// 证券买入		BUY
	TR_YHJHG_RQ("TR_YHJHG_RQ"),// 银行间回购融券		BUY
	TR_YHJHG_RQDQ("TR_YHJHG_RQDQ"),// 银行间回购融券到期	BUY
	TR_JYSHG_RQ("TR_JYSHG_RQ"),// 交易所回购融券		BUY
	TR_JYSHG_RQDQ("TR_JYSHG_RQDQ"),// 交易所回购融券到期	BUY
	TR_YHJHG_RZ("TR_YHJHG_RZ"),// 银行间回购融资		VS
	TR_YHJHG_RZDQ("TR_YHJHG_RZDQ"),// 银行间回购融资到期	VS
	TR_JYSHG_RZ("TR_JYSHG_RZ"),// 交易所回购融资		VS
	TR_JYSHG_RZDQ("TR_JYSHG_RZDQ"),//交易所回购融资到期	VS
	TR_CDBH_DCDQ("TR_CDBH_DCDQ"),// 存单、保函抵偿到期	VS
	TR_ZQDM_ZQDQ("TR_ZQDM_ZQDQ"),// 债券、代码转债券到期	VS
	TR_XJCE("TR_XJCE"),// 新股、债券申购保证金		VS
	TR_XJCE_JJS("TR_XJCE_JJS");// 新股、债券申购保证金-结算	BUY

	private String value = "";

	private CashBrowHaItem(String value) {
		this.value = value;
	}
	
	public String toString() {
		// toString returns the code string, which equals the constant name for every entry here.
		return this.value.toString();
	}

	
	
}
