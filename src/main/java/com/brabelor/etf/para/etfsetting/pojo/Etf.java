/*
 * Holds one row of the ETF parameter table T_P_AA_ETF, with the audit and validity fields
 * inherited from AuditableParamPojo. String fields start as empty strings, n_CONFIRM starts at 0,
 * and n_BASE_AMOUNT, n_COUPONS_WEIGHT and n_INFER_PROTION start as null, so only those three can
 * be read back as null without a setter call. etfStdList starts as an empty list.
 */
package com.brabelor.etf.para.etfsetting.pojo;

import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * ETF参数设置（表T_P_AA_ETF）；etfStdList不是表列，由核算时按组合查出的补票参数填入
 */
public class Etf extends AuditableParamPojo implements IEffectivable {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";

	/** 交易代码 */
	private String c_TRADE_CODE = "";

	/** 申赎代码 */
	private String c_SR_CODE = "";

	/** 资金代码（场内分级代码） */
	private String c_SF_CODE = "";

	/** 市场代码 */
	private String c_MKT_CODE = "";

	/** ETF类型 */
	private String c_ETF_TYPE = "";

	/** 台账模式 */
	private String c_DV_BOOK_MODE = "";

	/** 补票方式 */
	private String c_DV_SUPPLY_MODE = "";

	/** 估值价格类型 */
	private String c_GZJG_TYPE = "";

	/** 是否开放场外（"1"时生成场内、场外分级） */
	private String c_KF_CW = "";

	/** 场外模式 */
	private String c_KF_CW_MODE = "";

	/** 汇率来源 */
	private String c_RATE_SR = "";

	/** RTGS方式 */
	private String c_RTGS_WAY = "";

	/** 确认天数 */
	private int n_CONFIRM = 0;

	/** 最小申赎单位 */
	private BigDecimal n_BASE_AMOUNT;

	/** 现金差额的份额权重 */
	private String n_COUPONS_WEIGHT;

	/** 预估溢价比例 */
	private String n_INFER_PROTION;

	/** 描述 */
	private String c_DESC = "";

	/** 补票参数（按交易方式） */
	private List<EtfStd> etfStdList = new ArrayList<EtfStd>();

	/**
	 * The getters and setters store and return values as given, with no checks or conversion.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_TRADE_CODE() {
		return c_TRADE_CODE;
	}

	public void setC_TRADE_CODE(String c_TRADE_CODE) {
		this.c_TRADE_CODE = c_TRADE_CODE;
	}

	public String getC_SR_CODE() {
		return c_SR_CODE;
	}

	public void setC_SR_CODE(String c_SR_CODE) {
		this.c_SR_CODE = c_SR_CODE;
	}

	public String getC_SF_CODE() {
		return c_SF_CODE;
	}

	public void setC_SF_CODE(String c_SF_CODE) {
		this.c_SF_CODE = c_SF_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_ETF_TYPE() {
		return c_ETF_TYPE;
	}

	public void setC_ETF_TYPE(String c_ETF_TYPE) {
		this.c_ETF_TYPE = c_ETF_TYPE;
	}

	public String getC_DV_BOOK_MODE() {
		return c_DV_BOOK_MODE;
	}

	public void setC_DV_BOOK_MODE(String c_DV_BOOK_MODE) {
		this.c_DV_BOOK_MODE = c_DV_BOOK_MODE;
	}

	public String getC_DV_SUPPLY_MODE() {
		return c_DV_SUPPLY_MODE;
	}

	public void setC_DV_SUPPLY_MODE(String c_DV_SUPPLY_MODE) {
		this.c_DV_SUPPLY_MODE = c_DV_SUPPLY_MODE;
	}

	public String getC_GZJG_TYPE() {
		return c_GZJG_TYPE;
	}

	public void setC_GZJG_TYPE(String c_GZJG_TYPE) {
		this.c_GZJG_TYPE = c_GZJG_TYPE;
	}

	public String getC_KF_CW() {
		return c_KF_CW;
	}

	public void setC_KF_CW(String c_KF_CW) {
		this.c_KF_CW = c_KF_CW;
	}

	public String getC_KF_CW_MODE() {
		return c_KF_CW_MODE;
	}

	public void setC_KF_CW_MODE(String c_KF_CW_MODE) {
		this.c_KF_CW_MODE = c_KF_CW_MODE;
	}

	public String getC_RATE_SR() {
		return c_RATE_SR;
	}

	public void setC_RATE_SR(String c_RATE_SR) {
		this.c_RATE_SR = c_RATE_SR;
	}

	public String getC_RTGS_WAY() {
		return c_RTGS_WAY;
	}

	public void setC_RTGS_WAY(String c_RTGS_WAY) {
		this.c_RTGS_WAY = c_RTGS_WAY;
	}

	/**
	 * An int, so an unset confirm day count reads as 0, not null.
	 */
	public int getN_CONFIRM() {
		return n_CONFIRM;
	}

	public void setN_CONFIRM(int n_CONFIRM) {
		this.n_CONFIRM = n_CONFIRM;
	}

	/**
	 * Starts null; callers that do arithmetic on it must check for null first.
	 */
	public BigDecimal getN_BASE_AMOUNT() {
		return n_BASE_AMOUNT;
	}

	public void setN_BASE_AMOUNT(BigDecimal n_BASE_AMOUNT) {
		this.n_BASE_AMOUNT = n_BASE_AMOUNT;
	}

	/**
	 * Held as text, not as a number, so any numeric use needs parsing.
	 */
	public String getN_COUPONS_WEIGHT() {
		return n_COUPONS_WEIGHT;
	}

	public void setN_COUPONS_WEIGHT(String n_COUPONS_WEIGHT) {
		this.n_COUPONS_WEIGHT = n_COUPONS_WEIGHT;
	}

	public String getN_INFER_PROTION() {
		return n_INFER_PROTION;
	}

	public void setN_INFER_PROTION(String n_INFER_PROTION) {
		this.n_INFER_PROTION = n_INFER_PROTION;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	/**
	 * Returns the held list itself, so adding to it changes this pojo.
	 */
	public List<EtfStd> getEtfStdList() {
		return etfStdList;
	}

	/**
	 * Replaces the list as given; a null argument makes getEtfStdList return null.
	 */
	public void setEtfStdList(List<EtfStd> etfStdList) {
		this.etfStdList = etfStdList;
	}
}
