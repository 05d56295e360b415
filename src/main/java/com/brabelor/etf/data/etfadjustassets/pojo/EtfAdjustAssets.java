/*
 * Carries one row of T_R_FR_ETFAJASSETS, with plain getters and setters and no logic. Each field
 * name equals a constant of EtfAdjustAssetsColumnName, which is how the SQL builder's valueOf
 * lookup turns a property into a column. Renaming a field without renaming that constant makes the
 * lookup throw IllegalArgumentException.
 */
package com.brabelor.etf.data.etfadjustassets.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * ETF基金调整资产净值（表T_R_FR_ETFAJASSETS）
 */
public class EtfAdjustAssets extends BasePojo {

	/**
	 * Fixed at 1L, so serialized instances stay readable only while the field set stays compatible
	 * with this value.
	 */
	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE;

	/**
	 * Dates are kept as text. Conditions on D_ columns bind their bounds through to_date(?,
	 * 'yyyy-MM-dd'), so yyyy-MM-dd text is the form that lines up with queries.
	 */
	private String d_MP;

	private String c_SEC_CODE;

	private String c_SEC_NAME;

	private String c_KEY_CODE;

	private String c_KM_CODE;

	private String c_DF_MODE;

	private String c_HQGZ;

	/**
	 * Held as text like d_MP, and the same applies to d_ESP.
	 */
	private String d_ADJUST;

	private String d_ESP;

	/**
	 * The N_ columns are BigDecimal, so an unset value is null rather than zero, and callers must
	 * check before doing arithmetic.
	 */
	private BigDecimal n_AMOUNT;

	private BigDecimal n_PORT_COST;

	private BigDecimal n_PORT_MV;

	private BigDecimal n_PORT_IV;

	private BigDecimal n_XZ_PRICE;

	private BigDecimal n_XZ_PORT_IV;

	/**
	 * Stored exactly as set; the class never derives it from n_XZ_PORT_IV or n_PORT_IV.
	 */
	private BigDecimal n_DIF_PORT_IV;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_MP() {
		return d_MP;
	}

	public void setD_MP(String d_MP) {
		this.d_MP = d_MP;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_KEY_CODE() {
		return c_KEY_CODE;
	}

	public void setC_KEY_CODE(String c_KEY_CODE) {
		this.c_KEY_CODE = c_KEY_CODE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DF_MODE() {
		return c_DF_MODE;
	}

	public void setC_DF_MODE(String c_DF_MODE) {
		this.c_DF_MODE = c_DF_MODE;
	}

	public String getC_HQGZ() {
		return c_HQGZ;
	}

	public void setC_HQGZ(String c_HQGZ) {
		this.c_HQGZ = c_HQGZ;
	}

	public String getD_ADJUST() {
		return d_ADJUST;
	}

	public void setD_ADJUST(String d_ADJUST) {
		this.d_ADJUST = d_ADJUST;
	}

	public String getD_ESP() {
		return d_ESP;
	}

	public void setD_ESP(String d_ESP) {
		this.d_ESP = d_ESP;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_PORT_COST() {
		return n_PORT_COST;
	}

	public void setN_PORT_COST(BigDecimal n_PORT_COST) {
		this.n_PORT_COST = n_PORT_COST;
	}

	public BigDecimal getN_PORT_MV() {
		return n_PORT_MV;
	}

	public void setN_PORT_MV(BigDecimal n_PORT_MV) {
		this.n_PORT_MV = n_PORT_MV;
	}

	public BigDecimal getN_PORT_IV() {
		return n_PORT_IV;
	}

	public void setN_PORT_IV(BigDecimal n_PORT_IV) {
		this.n_PORT_IV = n_PORT_IV;
	}

	public BigDecimal getN_XZ_PRICE() {
		return n_XZ_PRICE;
	}

	public void setN_XZ_PRICE(BigDecimal n_XZ_PRICE) {
		this.n_XZ_PRICE = n_XZ_PRICE;
	}

	public BigDecimal getN_XZ_PORT_IV() {
		return n_XZ_PORT_IV;
	}

	public void setN_XZ_PORT_IV(BigDecimal n_XZ_PORT_IV) {
		this.n_XZ_PORT_IV = n_XZ_PORT_IV;
	}

	public BigDecimal getN_DIF_PORT_IV() {
		return n_DIF_PORT_IV;
	}

	public void setN_DIF_PORT_IV(BigDecimal n_DIF_PORT_IV) {
		this.n_DIF_PORT_IV = n_DIF_PORT_IV;
	}
}
