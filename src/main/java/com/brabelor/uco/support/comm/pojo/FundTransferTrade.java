/*
 * Holds one fund transfer record as a mutable bean extending AuditableParamPojo. Unlike the
 * all-string records, it types its six dates as java.util.Date and its two money amounts as
 * BigDecimal. Those eight fields have no initializer and read null until set, while the text
 * fields default to "". Several values come in plain and _I pairs, and the fee code in _I and _O
 * variants, each stored independently.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 资金划拨交易。
 */
public class FundTransferTrade extends AuditableParamPojo {

	/**
	 * Java serialization compares this value with the stream's copy, so changing it breaks reading
	 * earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private String c_BUSI_TYPE = "";

	private String c_CA_CODE_SETT_DUE = "";

	private String c_CA_CODE_SETT_DUE_I = "";

	private String c_DC_CODE = "";

	private String c_DC_CODE_I = "";

	private String c_DESC = "";

	private String c_DV_TYPE_SUB = "";

	/**
	 * c_FEE_CODE_I and c_FEE_CODE_O are separate values, and the class does not tie either one to
	 * c_PORT_CODE or c_PORT_CODE_I.
	 */
	private String c_FEE_CODE_I = "";

	private String c_FEE_CODE_O = "";

	private String c_PORT_CODE = "";

	private String c_PORT_CODE_I = "";

	/**
	 * Date fields start null, so readers must check for null before formatting or comparing them.
	 */
	private Date d_SETT_DUE;

	private Date d_SETT_DUE_I;

	private Date d_SETT_FACT;

	private Date d_SETT_FACT_I;

	/**
	 * d_TRADE has no _I partner, unlike d_SETT_DUE and d_SETT_FACT.
	 */
	private Date d_TRADE;

	/**
	 * n_TD_MONEY and n_TD_MONEY_I are set separately; nothing here keeps them equal or derives one
	 * from the other.
	 */
	private BigDecimal n_TD_MONEY;

	private BigDecimal n_TD_MONEY_I;

	private String c_CASH_FLOW_CODE = "";

	private String c_CFG_CODE = "";

	private String c_DATA_IDF = "";

	private String c_DV_GEN_HKZL = "";

	private String c_OUT_TYPE = "";

	private String c_TD_TYPE = "";

	private Date d_DATE;

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_CA_CODE_SETT_DUE_I() {
		return c_CA_CODE_SETT_DUE_I;
	}

	public void setC_CA_CODE_SETT_DUE_I(String c_CA_CODE_SETT_DUE_I) {
		this.c_CA_CODE_SETT_DUE_I = c_CA_CODE_SETT_DUE_I;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DC_CODE_I() {
		return c_DC_CODE_I;
	}

	public void setC_DC_CODE_I(String c_DC_CODE_I) {
		this.c_DC_CODE_I = c_DC_CODE_I;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_FEE_CODE_I() {
		return c_FEE_CODE_I;
	}

	public void setC_FEE_CODE_I(String c_FEE_CODE_I) {
		this.c_FEE_CODE_I = c_FEE_CODE_I;
	}

	public String getC_FEE_CODE_O() {
		return c_FEE_CODE_O;
	}

	public void setC_FEE_CODE_O(String c_FEE_CODE_O) {
		this.c_FEE_CODE_O = c_FEE_CODE_O;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CODE_I() {
		return c_PORT_CODE_I;
	}

	public void setC_PORT_CODE_I(String c_PORT_CODE_I) {
		this.c_PORT_CODE_I = c_PORT_CODE_I;
	}

	/**
	 * Returns the stored Date object itself. Because Date is mutable, calling setTime on the
	 * returned value changes this record.
	 */
	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that object also
	 * change this field. Pass a new Date to keep them separate.
	 */
	public void setD_SETT_DUE(Date d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public Date getD_SETT_DUE_I() {
		return d_SETT_DUE_I;
	}

	public void setD_SETT_DUE_I(Date d_SETT_DUE_I) {
		this.d_SETT_DUE_I = d_SETT_DUE_I;
	}

	public Date getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(Date d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public Date getD_SETT_FACT_I() {
		return d_SETT_FACT_I;
	}

	public void setD_SETT_FACT_I(Date d_SETT_FACT_I) {
		this.d_SETT_FACT_I = d_SETT_FACT_I;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public BigDecimal getN_TD_MONEY_I() {
		return n_TD_MONEY_I;
	}

	public void setN_TD_MONEY_I(BigDecimal n_TD_MONEY_I) {
		this.n_TD_MONEY_I = n_TD_MONEY_I;
	}

	public String getC_CASH_FLOW_CODE() {
		return c_CASH_FLOW_CODE;
	}

	public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
		this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DV_GEN_HKZL() {
		return c_DV_GEN_HKZL;
	}

	public void setC_DV_GEN_HKZL(String c_DV_GEN_HKZL) {
		this.c_DV_GEN_HKZL = c_DV_GEN_HKZL;
	}

	public String getC_OUT_TYPE() {
		return c_OUT_TYPE;
	}

	public void setC_OUT_TYPE(String c_OUT_TYPE) {
		this.c_OUT_TYPE = c_OUT_TYPE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	/**
	 * d_DATE is declared last and is separate from d_TRADE and the settlement dates; it is also
	 * null until set.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * Like the other Date setters, stores the reference as given, null included, so the caller's
	 * object and this field stay linked.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}
}
