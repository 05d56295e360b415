/*
 * Carries one valuation price row for display, extending the auditable parameter pojo with plain
 * getters and setters; codes and numeric values are held as strings, and only the two date fields
 * use Date.
 */
package com.brabelor.para.aa.gzhq.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * ViewGzPrice
 */
public class ViewGzPrice extends AuditableParamPojo {

	/**
	 * Fixed serialization version for this pojo.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as an empty string, so their getters return "" rather than null until
	 * set.
	 */
	private String c_DATA_IDF = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_PORT_CODE = "";
	private String c_PR_TYPE = "";
	/**
	 * The mixed-case spelling matches the GzPriceColumnName constant of the same name, and
	 * resolution through that enum's valueOf is case-exact.
	 */
	private String c_RATE_Expr = "";
	private String c_SUSPENSION = "";
	private String c_VAL_PR_CODE = "";
	/**
	 * Date fields have no default and stay null until set.
	 */
	private Date d_VAL_ACCT;
	/**
	 * No GzPriceColumnName constant has this name, so resolving it through
	 * GzPriceSqlBuilder.getColumnNameByProperty throws IllegalArgumentException; the same holds
	 * for c_DC_CODE.
	 */
	private String c_DC_CODE_I = "";
	/**
	 * Prices and the factor are kept as text, so any arithmetic needs a conversion by the caller.
	 */
	private String n_PRICE_FACTOR = "";
	private String n_VA_PRICE = "";
	private String n_PRICE_BUY = "";
	private String n_PRICE_CLOSE = "";
	private String n_PRICE_SELL = "";
	private String c_MKT_CODE = "";
	private Date d_HQYRQ;
	private String c_DC_CODE = "";

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PR_TYPE() {
		return c_PR_TYPE;
	}

	public void setC_PR_TYPE(String c_PR_TYPE) {
		this.c_PR_TYPE = c_PR_TYPE;
	}

	public String getC_RATE_Expr() {
		return c_RATE_Expr;
	}

	public void setC_RATE_Expr(String c_RATE_Expr) {
		this.c_RATE_Expr = c_RATE_Expr;
	}

	public String getC_SUSPENSION() {
		return c_SUSPENSION;
	}

	public void setC_SUSPENSION(String c_SUSPENSION) {
		this.c_SUSPENSION = c_SUSPENSION;
	}

	public String getC_VAL_PR_CODE() {
		return c_VAL_PR_CODE;
	}

	public void setC_VAL_PR_CODE(String c_VAL_PR_CODE) {
		this.c_VAL_PR_CODE = c_VAL_PR_CODE;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this pojo.
	 */
	public Date getD_VAL_ACCT() {
		return d_VAL_ACCT;
	}

	/**
	 * Stores the caller's Date reference without copying it.
	 */
	public void setD_VAL_ACCT(Date d_VAL_ACCT) {
		this.d_VAL_ACCT = d_VAL_ACCT;
	}

	public String getC_DC_CODE_I() {
		return c_DC_CODE_I;
	}

	public void setC_DC_CODE_I(String c_DC_CODE_I) {
		this.c_DC_CODE_I = c_DC_CODE_I;
	}

	public String getN_PRICE_FACTOR() {
		return n_PRICE_FACTOR;
	}

	public void setN_PRICE_FACTOR(String n_PRICE_FACTOR) {
		this.n_PRICE_FACTOR = n_PRICE_FACTOR;
	}

	public String getN_VA_PRICE() {
		return n_VA_PRICE;
	}

	public void setN_VA_PRICE(String n_VA_PRICE) {
		this.n_VA_PRICE = n_VA_PRICE;
	}

	public String getN_PRICE_BUY() {
		return n_PRICE_BUY;
	}

	public void setN_PRICE_BUY(String n_PRICE_BUY) {
		this.n_PRICE_BUY = n_PRICE_BUY;
	}

	public String getN_PRICE_CLOSE() {
		return n_PRICE_CLOSE;
	}

	public void setN_PRICE_CLOSE(String n_PRICE_CLOSE) {
		this.n_PRICE_CLOSE = n_PRICE_CLOSE;
	}

	public String getN_PRICE_SELL() {
		return n_PRICE_SELL;
	}

	public void setN_PRICE_SELL(String n_PRICE_SELL) {
		this.n_PRICE_SELL = n_PRICE_SELL;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public Date getD_HQYRQ() {
		return d_HQYRQ;
	}

	public void setD_HQYRQ(Date d_HQYRQ) {
		this.d_HQYRQ = d_HQYRQ;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
}
