/*
 * Holds one early redemption record for a security: the redemption, arrival and interest cutoff
 * dates, the amount per hundred, the redeemed interest, the principal per hundred and the trade
 * price.
 */
package com.brabelor.data.mp.secTqdf.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;


/**
 * 证券提前兑付（T_D_MP_SEC_TQDF）；日期、金额均以文本存放，调用者自行转换
 */
public class SecTqdf extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码（空为所有组合） */
	private String c_PORT_CODE = "";
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 兑付日期 */
	private String d_DF_DATE = "";
	/** 到账日期 */
	private String d_DZ_DATE = "";
	/** 计息截止日期 */
	private String d_JZ_DATE = "";
	/** 每百元兑付金额 */
	private String n_AVE_MONEY = "";
	/** 兑付利息 */
	private String n_DF_LX = "";
	/** 兑付每百元本金 */
	private String n_DFMBY = "";
	/** 成交价格 */
	private String n_TD_PRICE = "";

	/**
	 * Every field is a String that starts as "". The setters store what they receive, so null or
	 * unparsable text is kept as it is and only fails when a caller converts it.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getD_DF_DATE() {
		return d_DF_DATE;
	}

	public void setD_DF_DATE(String d_DF_DATE) {
		this.d_DF_DATE = d_DF_DATE;
	}

	public String getD_DZ_DATE() {
		return d_DZ_DATE;
	}

	public void setD_DZ_DATE(String d_DZ_DATE) {
		this.d_DZ_DATE = d_DZ_DATE;
	}

	public String getD_JZ_DATE() {
		return d_JZ_DATE;
	}

	public void setD_JZ_DATE(String d_JZ_DATE) {
		this.d_JZ_DATE = d_JZ_DATE;
	}

	/**
	 * The amount fields hold text. An unset one is "", which new BigDecimal rejects with
	 * NumberFormatException, so callers need to check for empty before they convert.
	 */
	public String getN_AVE_MONEY() {
		return n_AVE_MONEY;
	}

	public void setN_AVE_MONEY(String n_AVE_MONEY) {
		this.n_AVE_MONEY = n_AVE_MONEY;
	}

	public String getN_DF_LX() {
		return n_DF_LX;
	}

	public void setN_DF_LX(String n_DF_LX) {
		this.n_DF_LX = n_DF_LX;
	}

	public String getN_DFMBY() {
		return n_DFMBY;
	}

	public void setN_DFMBY(String n_DFMBY) {
		this.n_DFMBY = n_DFMBY;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}
}
