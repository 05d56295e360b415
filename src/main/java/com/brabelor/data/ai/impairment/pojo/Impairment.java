/*
 * A serializable data holder for one security's impairment row in a portfolio on one date: codes,
 * names, position amounts, prices and provision amounts. String fields start empty, the two dates
 * start null, and the numbers start at zero. The investment class starts at "IC_FS".
 * ImpairmentService.genernateImpairment reads these fields to build one trade record per row.
 */
package com.brabelor.data.ai.impairment.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class Impairment extends BasePojo{
	private static final long serialVersionUID = 1L;

	/**
	 * 组合代码
	 */
	private String c_PORT_CODE = "";
	/**
	 *日期
	 */
	private String d_DATETIME;
	/**
	 *证券类别
	 */
	private String c_SEC_VAR_CODE = "";
	
	/**
	 *证券代码
	 */
	private String c_SEC_CODE = "";
	
	/**
	 *证券名称
	 */
	private String c_SEC_NAME = "";
	
	/**
	 *科目代码
	 */
	private String c_KM_CODE = "";
	
	/**
	 *组合名称
	 */
	private String c_PORT_NAME = "";	
	
	/**
	 *交易市场
	 */
	private String c_MKT_CODE = "";
	
	/**
	 *币种
	 */
	private String c_DC_CODE = "";
	
	/**
	 *交易所代码
	 */
	private String c_DTA_CODE = "";
	
	/**
	 *发行方式
	 */
	private String c_DV_ISSUE_MODE = "";
	
	/**
	 *头寸数量
	 */
	private double n_POSITION_AMOUNT = 0;
	
	/**
	 *原币金额
	 */
	private double n_POSITION_MONEY = 0;
	
	/**
	 *本位币金额
	 */
	private double n_UNIT_MONEY = 0;
	
	/**
	 *估值增值
	 */
	private double n_APPRECIATION_VALUE = 0;
	
	/**
	 *减值准备
	 */
	private double n_IMPAIRMENT_PROVISION = 0;
	
	/**
	 *收盘价
	 */
	private double n_PRICE_CLOSE = 0;
	
	/**
	 *复权价
	 */
	private double n_PRICE_SUM = 0;
	
	/**
	 *复权最高日期
	 */
	private String d_HIGHER_DAY;
	
	/**
	 *复权最高价
	 */
	private double n_HIGHER_PRICE = 0;
	
	/**
	 *计提减值估值金额
	 */
	private double n_IMPAIRMENT_PRICE = 0;
	
	/**
	 *本次计提减值金额
	 */
	private double n_ACCRUED_PRICE = 0;
	
	/**
	 *头寸类型
	 */
	private String c_DV_INVEST_CLS = "IC_FS";
	
	/**
	 *说明
	 */
	private String c_EXPLAIN = "";
	
	/**
	 * Copied unchanged into the generated trade record as its portfolio code.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Null unless set; genernateImpairment uses this one value as the trade date and as both
	 * settlement dates.
	 */
	public String getD_DATETIME() {
		return d_DATETIME;
	}

	public void setD_DATETIME(String d_DATETIME) {
		this.d_DATETIME = d_DATETIME;
	}

	/**
	 * genernateImpairment calls startsWith on this value, so it must not be null when that method
	 * runs. A "GP" prefix selects the GPJY trade codes, "JJ" or "LC" selects the JJJY codes, and
	 * any other prefix leaves those codes unset.
	 */
	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}
	
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	
	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public double getN_POSITION_AMOUNT() {
		return n_POSITION_AMOUNT;
	}

	public void setN_POSITION_AMOUNT(double n_POSITION_AMOUNT) {
		this.n_POSITION_AMOUNT = n_POSITION_AMOUNT;
	}

	public double getN_POSITION_MONEY() {
		return n_POSITION_MONEY;
	}

	public void setN_POSITION_MONEY(double n_POSITION_MONEY) {
		this.n_POSITION_MONEY = n_POSITION_MONEY;
	}

	public double getN_UNIT_MONEY() {
		return n_UNIT_MONEY;
	}

	public void setN_UNIT_MONEY(double n_UNIT_MONEY) {
		this.n_UNIT_MONEY = n_UNIT_MONEY;
	}

	public double getN_APPRECIATION_VALUE() {
		return n_APPRECIATION_VALUE;
	}

	public void setN_APPRECIATION_VALUE(double n_APPRECIATION_VALUE) {
		this.n_APPRECIATION_VALUE = n_APPRECIATION_VALUE;
	}

	/**
	 * genernateImpairment subtracts this provision from getN_IMPAIRMENT_PRICE to get the amount it
	 * books.
	 */
	public double getN_IMPAIRMENT_PROVISION() {
		return n_IMPAIRMENT_PROVISION;
	}

	public void setN_IMPAIRMENT_PROVISION(double n_IMPAIRMENT_PROVISION) {
		this.n_IMPAIRMENT_PROVISION = n_IMPAIRMENT_PROVISION;
	}

	public double getN_PRICE_CLOSE() {
		return n_PRICE_CLOSE;
	}

	public void setN_PRICE_CLOSE(double n_PRICE_CLOSE) {
		this.n_PRICE_CLOSE = n_PRICE_CLOSE;
	}

	public double getN_PRICE_SUM() {
		return n_PRICE_SUM;
	}

	public void setN_PRICE_SUM(double n_PRICE_SUM) {
		this.n_PRICE_SUM = n_PRICE_SUM;
	}
	
	public String getD_HIGHER_DAY() {
		return d_HIGHER_DAY;
	}

	public void setD_HIGHER_DAY(String d_HIGHER_DAY) {
		this.d_HIGHER_DAY = d_HIGHER_DAY;
	}

	public double getN_HIGHER_PRICE() {
		return n_HIGHER_PRICE;
	}

	public void setN_HIGHER_PRICE(double n_HIGHER_PRICE) {
		this.n_HIGHER_PRICE = n_HIGHER_PRICE;
	}

	/**
	 * Minus the provision gives the booked amount: 120 - 100 = 20 is booked as "20.0", while 90 -
	 * 100 = -10 is booked as "0".
	 */
	public double getN_IMPAIRMENT_PRICE() {
		return n_IMPAIRMENT_PRICE;
	}

	public void setN_IMPAIRMENT_PRICE(double n_IMPAIRMENT_PRICE) {
		this.n_IMPAIRMENT_PRICE = n_IMPAIRMENT_PRICE;
	}

	/**
	 * genernateImpairment does not read this amount; it computes its own difference from the
	 * impairment price and the provision.
	 */
	public double getN_ACCRUED_PRICE() {
		return n_ACCRUED_PRICE;
	}

	public void setN_ACCRUED_PRICE(double n_ACCRUED_PRICE) {
		this.n_ACCRUED_PRICE = n_ACCRUED_PRICE;
	}

	public String getC_EXPLAIN() {
		return c_EXPLAIN;
	}

	public void setC_EXPLAIN(String c_EXPLAIN) {
		this.c_EXPLAIN = c_EXPLAIN;
	}

	/**
	 * Market, currency, exchange and issue mode are each copied as they are into the generated
	 * trade record.
	 */
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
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
	
	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	/**
	 * Starts as "IC_FS". genernateImpairment writes "IC_FS" into the trade record directly and
	 * does not read this value.
	 */
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
}
