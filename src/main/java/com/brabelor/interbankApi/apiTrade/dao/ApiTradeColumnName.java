/*
 * Each constant stores a column name that toString returns, so a constant used where text is
 * expected stands for its column. The constants with an empty name give an empty string.
 */
package com.brabelor.interbankApi.apiTrade.dao;

/**
 * 银行间成交回报（T_D_OD_API）字段枚举类.
 */
public enum ApiTradeColumnName {
	c_BAccBkNO("BAccBkNO"),
	c_BAccBkName("BAccBkName"),
	c_BAccName("BAccName"),
	c_BAccNo("BAccNo"),
	c_BBdCstName("BBdCstName"),
	c_BPartyID("BPartyID"),
	c_BPartyNm("BPartyNm"),
	c_ExecID("ExecID"),
	c_ExecType("ExecType"),
	c_FundName("FundName"),
	c_InstAmt("InstAmt"),
	c_InstTtlAmt("InstTtlAmt"),
	c_LastQty("LastQty"),
	c_LegCoPaFreq("LegCoPaFreq"),
	c_LimitDays("LimitDays"),
	c_MaTotalAmt("MaTotalAmt"),
	c_MktIndct("MktIndct"),
	c_OnBehalfOfCompID("OnBehalfOfCompID"),
	c_OrdStatus("OrdStatus"),
	c_Price("Price"),
	c_Remark("Remark"),
	c_SAccBkNO("SAccBkNO"),
	c_SAccBkName("SAccBkName"),
	c_SAccName("SAccName"),
	c_SAccNo("SAccNo"),
	c_SPartyID("SPartyID"),
	c_SPartyNm("SPartyNm"),
	c_SecurityID("SecurityID"),
	c_SettlAmt("SettlAmt"),
	c_SettlAmt2("SettlAmt2"),
	c_SettlDate("SettlDate"),
	c_SettlDate2("SettlDate2"),
	c_Side("Side"),
	c_State("State"),
	c_SupplTransType("SupplTransType"),
	c_SupplType("SupplType"),
	c_Symbol("Symbol"),
	c_TradeCsAmt("TradeCsAmt"),
	c_TradeDate("TradeDate"),
	c_UnSecurityID("UnSecurityID"),
	c_error("C_ERROR"),
	/**
	 * The name is empty, so toString yields "" for this constant.
	 */
	underlyings(""),
	c_ReceiptTime("C_RECEIPTTIME"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ApiTradeColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		// The identifier is still available through name(): c_error.name() is "c_error", while
		// toString() is "C_ERROR".
		return columnName.toString();
	}
}
