/*
 * Holds one fee line of an OTC trade: the related trade id, a fee code and an amount. OtcTrade
 * carries a list of these objects.
 */
package com.brabelor.data.ac.otcTradeFee.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

/**
 * 场外交易费用（T_D_AC_TRADE_SALE_FEE）of a trade (C_IDEN_RELA).
 */
public class OtcTradeFee extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";
	private String c_FEE_CODE = "";
	/**
	 * The amount starts at BigDecimal.ZERO rather than null, but the setter stores whatever it is
	 * given, null included.
	 */
	private BigDecimal n_FEE_MONEY = BigDecimal.ZERO;

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public BigDecimal getN_FEE_MONEY() {
		return n_FEE_MONEY;
	}

	public void setN_FEE_MONEY(BigDecimal n_FEE_MONEY) {
		this.n_FEE_MONEY = n_FEE_MONEY;
	}

}
