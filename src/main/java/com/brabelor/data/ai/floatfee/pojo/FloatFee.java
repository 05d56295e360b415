/*
 * Holds one FloatFee row on top of AuditableParamPojo. Codes and the date are kept as Strings and
 * the three amounts as BigDecimal. Each field has one plain getter and one plain setter, with no
 * checks.
 */
package com.brabelor.data.ai.floatfee.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class FloatFee extends AuditableParamPojo{

	private static final long serialVersionUID = 1L;
	
	private String c_PORT_CODE = "";			//组合代码
	private String d_TRADE = "";				//统计日期
	/**
	 * The amounts start at BigDecimal.ZERO, not null, so sums over a fresh object work without
	 * null checks. A setter can still store null.
	 */
	private BigDecimal n_ACT_MONEY = BigDecimal.ZERO;			//应收浮动金额
	private BigDecimal n_TOTAL_FEE = BigDecimal.ZERO;			//已收管理费
	private BigDecimal n_MINUS_YIELD = BigDecimal.ZERO;		//负数收益
	/**
	 * This field name starts with an uppercase C, unlike the other fields; its getter and setter
	 * still use the getC_/setC_ form.
	 */
	private String C_BUSITYPE = "";			//业务类型
	private String c_CA_CODE_SETT_DUE = "";	//应退补机构代码
	private String c_DATA_IDF = "";	//数据标识

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public BigDecimal getN_ACT_MONEY() {
		return n_ACT_MONEY;
	}

	public void setN_ACT_MONEY(BigDecimal n_ACT_MONEY) {
		this.n_ACT_MONEY = n_ACT_MONEY;
	}

	public BigDecimal getN_TOTAL_FEE() {
		return n_TOTAL_FEE;
	}

	public void setN_TOTAL_FEE(BigDecimal n_TOTAL_FEE) {
		this.n_TOTAL_FEE = n_TOTAL_FEE;
	}

	public BigDecimal getN_MINUS_YIELD() {
		return n_MINUS_YIELD;
	}

	public void setN_MINUS_YIELD(BigDecimal n_MINUS_YIELD) {
		this.n_MINUS_YIELD = n_MINUS_YIELD;
	}

	public String getC_BUSITYPE() {
		return C_BUSITYPE;
	}

	public void setC_BUSITYPE(String c_BUSITYPE) {
		// The field is C_BUSITYPE and the parameter is c_BUSITYPE; they differ in case, so this
		// assignment reaches the field without needing this.
		C_BUSITYPE = c_BUSITYPE;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	
}
