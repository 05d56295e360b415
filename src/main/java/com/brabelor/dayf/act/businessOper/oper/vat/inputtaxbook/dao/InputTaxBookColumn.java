package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao;

/**
 * 功能说明：进项税台账数据库列名枚举类
 */
public enum InputTaxBookColumn {
	/** 组合代码 */
	portCode("C_PORT_CODE"),
	/** 台账日期 */
	bookDate("D_BOOK_DATE"),
	/** 费用代码 */
	feeCode("C_FEE_CODE"),
	/** 成交金额 */
	baseMoney("N_BASE_MONEY"),
	/** 进项税额 */
	inputTaxMoney("N_TAX_MONEY"),
	/** 进项税余额 */
	inputTaxBal("N_INPUTTAX_BAL"),
	/** 对应收入 */
	valMoney("N_VAL_MONEY"),
	/** 基础日期 */
	baseDate("D_BASE"),
	/** 纳税分子 */
	numerator("N_NUMERATOR"),
	/** 纳税分母 */
	denominator("N_DENOMINATOR"),
	/** 本期转入金额 */
	outMoney("N_OUT_MONEY"), 
	/** 结转算法代码 */
	outAlgo("C_ALGO_CODE"),
	/** 已抵扣金额 */
	baseBalnace("N_BASE_BAL"),
	/** 进项税期初余额 */
	lastTaxBalance("N_TAXBAL_LAST"),
	/** 进项税期末余额 */
	currTaxBalance("N_TAX_BAL"),
	/** 会计核算科目期初金额 */
	lastSubjectBalance("N_KMBAL_LAST"),
	/** 会计核算科目期末金额 */
	currSubjectBalance("N_KM_BAL"),
	/** 未认证发票金额 */
	invoiceValue("N_INVOICE_MONEY"),
	/** 已认证发票金额 */
	confirmValue("N_CONFIRM_MONEY"),
	/** 清算款预估中间金额 */
	estimateSettMoney("N_ESTISETT_MONEY"),
	/** 未认证发票余额 */
	estimateBalance("N_ESTIMATE_BALANCE"),
	/** 已认证发票余额 */
	confirmBalance("N_CONFIRM_BALANCE"),
	/** 清算款实际中间金额 */
	settMoney("N_SETT_MONEY"),
	/** 实际已发生进项税满额 */
	inputBalance("N_INPUT_BALANCE"),
	/** 假证券代码 */
	secCode("C_SEC_CODE"),
	/** 证券代码 */
	secVarCode("C_SEC_VAR_CODE"),
	/** 交易对手编码 */
	caCode("C_CA_CODE"),
	/** 交易类别代码 */
	tradeAttriCode("C_DTA_CODE"),
	/** 账户类型 */
	caTyepCode("C_DV_ACC_TYPE"),
	/** 投资类别 */
	invtClsCode("C_DV_INVEST_CLS"),
	/** 发行方式 */
	issueMode("C_DV_ISSUE_MODE"),
	/** 市场编码 */
	mktCode("C_MKT_CODE"),
	/** 组合群编码 */
	portCls("C_PORT_CLS_CODE"),
	/** 交易通道 */
	tdChanCode("C_TD_CHAN_CODE"),
	/** 主键 */
	id("C_IDEN"),
	/** 操作人 */
	modifier("C_UPDATE_BY"),
	/** 操作时间 */
	modifyDate("C_UPDATE_TIME")

	;
	/**
	 * Holds the physical column name; the constant's own name is the property name used to look it
	 * up via valueOf in InputTaxBookSqlBuilder.
	 */
	private String value;
	/**
	 * 手动实现枚举值到字符串的映射
	 * @param value
	 */
	private InputTaxBookColumn(String value){
		// Renaming a constant breaks property lookup by name, so only the string argument may be
		// changed to follow a column rename.
		this.value = value;
	}
	/**
	 * 重写toString方法直接返回映射的字符串
	 * 在jdbc编程中可直接使用枚举值
	 */
	public String toString(){
		// Returning the column name instead of the constant name lets callers concatenate the enum
		// straight into SQL text.
		return value;
	}
}
