package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行间API成交回报。
 */
public class ApiTrade extends AuditableParamPojo {

	/**
	 * Java serialization compares this value with the stream's copy, so changing it breaks reading
	 * instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each c_ field defaults to "", so a report with missing values still returns empty strings
	 * from its getters instead of null.
	 */
	private String c_BAccBkNO = "";

	private String c_BAccBkName = "";

	private String c_BAccName = "";

	private String c_BAccNo = "";

	/**
	 * c_BBdCstName has no S-prefixed counterpart. By contrast, each c_BAcc* and c_BParty* field
	 * matches a c_SAcc* or c_SParty* field.
	 */
	private String c_BBdCstName = "";

	private String c_BPartyID = "";

	private String c_BPartyNm = "";

	private String c_ExecID = "";

	private String c_ExecType = "";

	private String c_FundName = "";

	/**
	 * c_InstAmt, c_InstTtlAmt, c_LastQty, c_MaTotalAmt, c_Price, c_SettlAmt and c_TradeCsAmt are
	 * held as text, with "" marking unset. That case must be checked before any BigDecimal or
	 * Double parsing, both of which reject an empty string.
	 */
	private String c_InstAmt = "";

	private String c_InstTtlAmt = "";

	private String c_LastQty = "";

	private String c_LegCoPaFreq = "";

	private String c_LimitDays = "";

	private String c_MaTotalAmt = "";

	private String c_MktIndct = "";

	private String c_OnBehalfOfCompID = "";

	private String c_OrdStatus = "";

	private String c_Price = "";

	private String c_Remark = "";

	private String c_SAccBkNO = "";

	private String c_SAccBkName = "";

	private String c_SAccName = "";

	private String c_SAccNo = "";

	private String c_SPartyID = "";

	private String c_SPartyNm = "";

	private String c_SecurityID = "";

	private String c_SettlAmt = "";

	/**
	 * c_SettlAmt2 and c_SettlDate2 are stored separately from c_SettlAmt and c_SettlDate, and
	 * setting one never changes its partner.
	 */
	private String c_SettlAmt2 = "";

	private String c_SettlDate = "";

	private String c_SettlDate2 = "";

	private String c_Side = "";

	private String c_State = "";

	private String c_SupplTransType = "";

	private String c_SupplType = "";

	private String c_Symbol = "";

	private String c_TradeCsAmt = "";

	private String c_TradeDate = "";

	private String c_UnSecurityID = "";

	/**
	 * c_error is plain text like the rest. Nothing in this class writes it, so it stays "" unless
	 * a caller sets it.
	 */
	private String c_error = "";

	/**
	 * Starts as an empty ArrayList, so the list can be iterated or appended to right after
	 * construction without a null check.
	 */
	private List<Underlyings> underlyings = new ArrayList<Underlyings>();

	private String c_ReceiptTime = "";

	/**
	 * Accessor names keep the field names' mixed case exactly, so JavaBeans introspection reports
	 * a property called c_BAccBkNO, distinct from c_SAccBkNO.
	 */
	public String getC_BAccBkNO() {
		return c_BAccBkNO;
	}

	public void setC_BAccBkNO(String c_BAccBkNO) {
		this.c_BAccBkNO = c_BAccBkNO;
	}

	public String getC_BAccBkName() {
		return c_BAccBkName;
	}

	public void setC_BAccBkName(String c_BAccBkName) {
		this.c_BAccBkName = c_BAccBkName;
	}

	public String getC_BAccName() {
		return c_BAccName;
	}

	public void setC_BAccName(String c_BAccName) {
		this.c_BAccName = c_BAccName;
	}

	public String getC_BAccNo() {
		return c_BAccNo;
	}

	public void setC_BAccNo(String c_BAccNo) {
		this.c_BAccNo = c_BAccNo;
	}

	public String getC_BBdCstName() {
		return c_BBdCstName;
	}

	public void setC_BBdCstName(String c_BBdCstName) {
		this.c_BBdCstName = c_BBdCstName;
	}

	public String getC_BPartyID() {
		return c_BPartyID;
	}

	public void setC_BPartyID(String c_BPartyID) {
		this.c_BPartyID = c_BPartyID;
	}

	public String getC_BPartyNm() {
		return c_BPartyNm;
	}

	public void setC_BPartyNm(String c_BPartyNm) {
		this.c_BPartyNm = c_BPartyNm;
	}

	public String getC_ExecID() {
		return c_ExecID;
	}

	public void setC_ExecID(String c_ExecID) {
		this.c_ExecID = c_ExecID;
	}

	public String getC_ExecType() {
		return c_ExecType;
	}

	public void setC_ExecType(String c_ExecType) {
		this.c_ExecType = c_ExecType;
	}

	public String getC_FundName() {
		return c_FundName;
	}

	public void setC_FundName(String c_FundName) {
		this.c_FundName = c_FundName;
	}

	public String getC_InstAmt() {
		return c_InstAmt;
	}

	public void setC_InstAmt(String c_InstAmt) {
		this.c_InstAmt = c_InstAmt;
	}

	public String getC_InstTtlAmt() {
		return c_InstTtlAmt;
	}

	public void setC_InstTtlAmt(String c_InstTtlAmt) {
		this.c_InstTtlAmt = c_InstTtlAmt;
	}

	public String getC_LastQty() {
		return c_LastQty;
	}

	public void setC_LastQty(String c_LastQty) {
		this.c_LastQty = c_LastQty;
	}

	public String getC_LegCoPaFreq() {
		return c_LegCoPaFreq;
	}

	public void setC_LegCoPaFreq(String c_LegCoPaFreq) {
		this.c_LegCoPaFreq = c_LegCoPaFreq;
	}

	public String getC_LimitDays() {
		return c_LimitDays;
	}

	public void setC_LimitDays(String c_LimitDays) {
		this.c_LimitDays = c_LimitDays;
	}

	public String getC_MaTotalAmt() {
		return c_MaTotalAmt;
	}

	public void setC_MaTotalAmt(String c_MaTotalAmt) {
		this.c_MaTotalAmt = c_MaTotalAmt;
	}

	public String getC_MktIndct() {
		return c_MktIndct;
	}

	public void setC_MktIndct(String c_MktIndct) {
		this.c_MktIndct = c_MktIndct;
	}

	public String getC_OnBehalfOfCompID() {
		return c_OnBehalfOfCompID;
	}

	public void setC_OnBehalfOfCompID(String c_OnBehalfOfCompID) {
		this.c_OnBehalfOfCompID = c_OnBehalfOfCompID;
	}

	public String getC_OrdStatus() {
		return c_OrdStatus;
	}

	public void setC_OrdStatus(String c_OrdStatus) {
		this.c_OrdStatus = c_OrdStatus;
	}

	public String getC_Price() {
		return c_Price;
	}

	public void setC_Price(String c_Price) {
		this.c_Price = c_Price;
	}

	public String getC_Remark() {
		return c_Remark;
	}

	public void setC_Remark(String c_Remark) {
		this.c_Remark = c_Remark;
	}

	public String getC_SAccBkNO() {
		return c_SAccBkNO;
	}

	public void setC_SAccBkNO(String c_SAccBkNO) {
		this.c_SAccBkNO = c_SAccBkNO;
	}

	public String getC_SAccBkName() {
		return c_SAccBkName;
	}

	public void setC_SAccBkName(String c_SAccBkName) {
		this.c_SAccBkName = c_SAccBkName;
	}

	public String getC_SAccName() {
		return c_SAccName;
	}

	public void setC_SAccName(String c_SAccName) {
		this.c_SAccName = c_SAccName;
	}

	public String getC_SAccNo() {
		return c_SAccNo;
	}

	public void setC_SAccNo(String c_SAccNo) {
		this.c_SAccNo = c_SAccNo;
	}

	public String getC_SPartyID() {
		return c_SPartyID;
	}

	public void setC_SPartyID(String c_SPartyID) {
		this.c_SPartyID = c_SPartyID;
	}

	public String getC_SPartyNm() {
		return c_SPartyNm;
	}

	public void setC_SPartyNm(String c_SPartyNm) {
		this.c_SPartyNm = c_SPartyNm;
	}

	public String getC_SecurityID() {
		return c_SecurityID;
	}

	public void setC_SecurityID(String c_SecurityID) {
		this.c_SecurityID = c_SecurityID;
	}

	public String getC_SettlAmt() {
		return c_SettlAmt;
	}

	public void setC_SettlAmt(String c_SettlAmt) {
		this.c_SettlAmt = c_SettlAmt;
	}

	public String getC_SettlAmt2() {
		return c_SettlAmt2;
	}

	public void setC_SettlAmt2(String c_SettlAmt2) {
		this.c_SettlAmt2 = c_SettlAmt2;
	}

	public String getC_SettlDate() {
		return c_SettlDate;
	}

	public void setC_SettlDate(String c_SettlDate) {
		this.c_SettlDate = c_SettlDate;
	}

	public String getC_SettlDate2() {
		return c_SettlDate2;
	}

	public void setC_SettlDate2(String c_SettlDate2) {
		this.c_SettlDate2 = c_SettlDate2;
	}

	public String getC_Side() {
		return c_Side;
	}

	public void setC_Side(String c_Side) {
		this.c_Side = c_Side;
	}

	public String getC_State() {
		return c_State;
	}

	public void setC_State(String c_State) {
		this.c_State = c_State;
	}

	public String getC_SupplTransType() {
		return c_SupplTransType;
	}

	public void setC_SupplTransType(String c_SupplTransType) {
		this.c_SupplTransType = c_SupplTransType;
	}

	public String getC_SupplType() {
		return c_SupplType;
	}

	public void setC_SupplType(String c_SupplType) {
		this.c_SupplType = c_SupplType;
	}

	public String getC_Symbol() {
		return c_Symbol;
	}

	public void setC_Symbol(String c_Symbol) {
		this.c_Symbol = c_Symbol;
	}

	public String getC_TradeCsAmt() {
		return c_TradeCsAmt;
	}

	public void setC_TradeCsAmt(String c_TradeCsAmt) {
		this.c_TradeCsAmt = c_TradeCsAmt;
	}

	public String getC_TradeDate() {
		return c_TradeDate;
	}

	public void setC_TradeDate(String c_TradeDate) {
		this.c_TradeDate = c_TradeDate;
	}

	public String getC_UnSecurityID() {
		return c_UnSecurityID;
	}

	public void setC_UnSecurityID(String c_UnSecurityID) {
		this.c_UnSecurityID = c_UnSecurityID;
	}

	public String getC_error() {
		return c_error;
	}

	public void setC_error(String c_error) {
		this.c_error = c_error;
	}

	/**
	 * Returns the held list itself, not a copy, so adding to or removing from the returned list
	 * changes this object's contents.
	 */
	public List<Underlyings> getUnderlyings() {
		return underlyings;
	}

	/**
	 * Replaces the list reference. Passing null makes getUnderlyings return null. The list passed
	 * in stays shared with the caller, so later changes the caller makes to it show up here.
	 */
	public void setUnderlyings(List<Underlyings> underlyings) {
		this.underlyings = underlyings;
	}

	/**
	 * c_ReceiptTime is declared after the list but behaves like the other text fields, defaulting
	 * to "" and accepting any string.
	 */
	public String getC_ReceiptTime() {
		return c_ReceiptTime;
	}

	public void setC_ReceiptTime(String c_ReceiptTime) {
		this.c_ReceiptTime = c_ReceiptTime;
	}
}
