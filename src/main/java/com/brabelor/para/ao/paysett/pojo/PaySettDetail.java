/*
 * Holds one detail row of a settlement setting as a getter/setter bean. Its c_IDEN_RELA is the
 * value that PaySettDetailSqlBuilder's delete and batch-fetch statements match against
 * C_IDEN_RELA. Strings start as "" and the two BigDecimal fields as BigDecimal.ZERO, and every
 * setter stores what it receives, including null.
 */
package com.brabelor.para.ao.paysett.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 支付结算设置明细
 */
public class PaySettDetail extends BasePojo {

	/**
	 * An explicit value keeps the serialization id stable when fields change; without it the JVM
	 * would compute one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Rows that share this value are all deleted by one bound id. In the batch fetch they come
	 * back next to each other, because that query orders by C_IDEN_RELA before C_IDEN.
	 */
	private String c_IDEN_RELA = "";
	/**
	 * The ZERO defaults for this field and n_MONEY let a new detail take part in BigDecimal
	 * arithmetic without a null check.
	 */
	private BigDecimal n_RATE = BigDecimal.ZERO;
	private String c_OFFSET_BALANCE = "";
	private BigDecimal n_MONEY = BigDecimal.ZERO;
	private String c_DV_SETTLE_TYPE = "";
	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_VAR_DUR = "";
	private String c_DV_INVEST_CLS = "";
	private String c_PORT_CLS_CODE = "";
	private String c_DAI_CODE = "";
	private String c_CA_CODE = "";
	private String c_SEC_CODE = "";
	private String c_FEE_CODE = "";
	private String c_NET_CODE = "";
	private String c_MKT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DV_ACC_TYPE = "";
	private String c_DV_FEE_TYPE = "";
	private String c_DS_CODE = "";
	private String c_TD_CHAN_CODE = "";
	private String c_DC_CODE = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	/**
	 * Returns the stored reference, which is null if setN_RATE was given null.
	 */
	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public String getC_OFFSET_BALANCE() {
		return c_OFFSET_BALANCE;
	}

	public void setC_OFFSET_BALANCE(String c_OFFSET_BALANCE) {
		this.c_OFFSET_BALANCE = c_OFFSET_BALANCE;
	}

	public BigDecimal getN_MONEY() {
		return n_MONEY;
	}

	public void setN_MONEY(BigDecimal n_MONEY) {
		// BigDecimal is immutable, so keeping the caller's reference means the value cannot change
		// from outside afterwards.
		this.n_MONEY = n_MONEY;
	}

	public String getC_DV_SETTLE_TYPE() {
		return c_DV_SETTLE_TYPE;
	}

	public void setC_DV_SETTLE_TYPE(String c_DV_SETTLE_TYPE) {
		this.c_DV_SETTLE_TYPE = c_DV_SETTLE_TYPE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_NET_CODE() {
		return c_NET_CODE;
	}

	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}

	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}

	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}

	public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
		this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	/**
	 * Like every setter in this class, no validation or trimming is applied, and the value is
	 * stored as given.
	 */
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
}
