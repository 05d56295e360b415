/*
 * Carries one accounting entry of an accrual business. Most fields are strings with empty-string
 * defaults, plus a few ints and a BigDecimal that start at zero, so a fresh instance returns no
 * null from any getter. The entry belongs to its business through c_IDEN_RELA: the service stamps
 * it with the business id before insert and groups queried entries by it. Every getter returns its
 * field, and every setter stores its argument as given, with no check or copy.
 */
package com.brabelor.data.ai.accrdefe.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 预提待摊业务的科目分录（T_D_AI_ACCR_DEFE_RELA），按 C_IDEN_RELA 挂在预提待摊业务下；属性同 AccrDefeActColumnName（列名为空的只用于显示）
 */
public class AccrDefeAct extends BasePojo {

	/**
	 * Fixed serialization version; a field change that breaks older serialized forms calls for a
	 * new value.
	 */
	private static final long serialVersionUID = 1L;

	/** N_WAY */
	private int n_WAY = 0;
	/** N_RATE */
	private BigDecimal n_RATE = BigDecimal.ZERO;
	/** C_OFFSET_BALANCE */
	private String c_OFFSET_BALANCE = "";
	/** C_KM_CODE */
	private String c_KM_CODE = "";
	/** C_DAI_CODE */
	private String c_DAI_CODE = "";
	/** C_DC_CODE */
	private String c_DC_CODE = "";
	/** C_PLAN_CODE */
	private String c_PLAN_CODE = "";
	/** C_KM_NAME */
	private String c_KM_NAME = "";
	/** C_KM_CODE_P */
	private String c_KM_CODE_P = "";
	/** C_KM_CODE_T */
	private String c_KM_CODE_T = "";
	/** C_DV_KM_CLS */
	private String c_DV_KM_CLS = "";
	/** C_DTA_CODE */
	private String c_DTA_CODE = "";
	/** C_DV_ISSUE_MODE */
	private String c_DV_ISSUE_MODE = "";
	/** C_DV_VAR_DUR */
	private String c_DV_VAR_DUR = "";
	/** C_DV_INVEST_CLS */
	private String c_DV_INVEST_CLS = "";
	/** C_PORT_CLS_CODE */
	private String c_PORT_CLS_CODE = "";
	/** C_CA_CODE */
	private String c_CA_CODE = "";
	/** C_SEC_CODE */
	private String c_SEC_CODE = "";
	/** C_FEE_CODE */
	private String c_FEE_CODE = "";
	/** C_NET_CODE */
	private String c_NET_CODE = "";
	/** C_DT_CODE */
	private String c_DT_CODE = "";
	/** C_MKT_CODE */
	private String c_MKT_CODE = "";
	/** C_SEC_VAR_CODE */
	private String c_SEC_VAR_CODE = "";
	/** C_DV_ACC_TYPE */
	private String c_DV_ACC_TYPE = "";
	/** C_DV_FEE_TYPE */
	private String c_DV_FEE_TYPE = "";
	/** C_DS_CODE */
	private String c_DS_CODE = "";
	/** C_TD_CHAN_CODE */
	private String c_TD_CHAN_CODE = "";
	/** C_CAI_CURR */
	private String c_CAI_CURR = "";
	/** N_DETAIL */
	private int n_DETAIL = 0;
	/** C_DAI_DETAI */
	private String c_DAI_DETAI = "";
	/** C_ITEM_NAME */
	private String c_ITEM_NAME = "";
	/**
	 * c_ITEM_NAME_SHOW is held apart from c_ITEM_NAME. Nothing in this class derives one from the
	 * other, so each must be set on its own.
	 */
	private String c_ITEM_NAME_SHOW = "";
	/**
	 * n_State starts at 0 and, being an int, cannot hold null, so an unset state and a state of 0
	 * read the same.
	 */
	private int n_State = 0;
	private String c_DV_JD_WAY = "";
	private String c_DV_BOOL_TYPE_AUX = "";
	private String c_DV_BOOL_TYPE_AM = "";
	private String c_DV_AUX_DAE = "";
	private String c_SP_MARK = "";
	/** C_IDEN_RELA */
	private String c_IDEN_RELA = "";
	private String c_DESC = "";

	/**
	 * N_WAY is the second sort key of the entry query, descending, so within one business the
	 * entries with higher values come first.
	 */
	public int getN_WAY() {
		return n_WAY;
	}

	/**
	 * setN_WAY takes an int, so this sort key can never be null in the pojo.
	 */
	public void setN_WAY(int n_WAY) {
		this.n_WAY = n_WAY;
	}

	/**
	 * Returns the stored BigDecimal itself; since BigDecimal is immutable, callers cannot change
	 * the entry's rate through it.
	 */
	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	/**
	 * Passing null replaces the ZERO default, and any later arithmetic on the rate must then allow
	 * for null.
	 */
	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public String getC_OFFSET_BALANCE() {
		return c_OFFSET_BALANCE;
	}

	public void setC_OFFSET_BALANCE(String c_OFFSET_BALANCE) {
		this.c_OFFSET_BALANCE = c_OFFSET_BALANCE;
	}

	/**
	 * c_KM_CODE, c_KM_CODE_P and c_KM_CODE_T are three separate fields; setting one leaves the
	 * other two as they were.
	 */
	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public String getC_KM_CODE_P() {
		return c_KM_CODE_P;
	}

	public void setC_KM_CODE_P(String c_KM_CODE_P) {
		this.c_KM_CODE_P = c_KM_CODE_P;
	}

	public String getC_KM_CODE_T() {
		return c_KM_CODE_T;
	}

	public void setC_KM_CODE_T(String c_KM_CODE_T) {
		this.c_KM_CODE_T = c_KM_CODE_T;
	}

	public String getC_DV_KM_CLS() {
		return c_DV_KM_CLS;
	}

	public void setC_DV_KM_CLS(String c_DV_KM_CLS) {
		this.c_DV_KM_CLS = c_DV_KM_CLS;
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

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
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

	public String getC_CAI_CURR() {
		return c_CAI_CURR;
	}

	public void setC_CAI_CURR(String c_CAI_CURR) {
		this.c_CAI_CURR = c_CAI_CURR;
	}

	/**
	 * n_DETAIL is an int with default 0, so a missing value reads as 0, never as null.
	 */
	public int getN_DETAIL() {
		return n_DETAIL;
	}

	public void setN_DETAIL(int n_DETAIL) {
		this.n_DETAIL = n_DETAIL;
	}

	/**
	 * The accessors keep the spelling c_DAI_DETAI. Property names are looked up with Enum.valueOf,
	 * which only matches exactly.
	 */
	public String getC_DAI_DETAI() {
		return c_DAI_DETAI;
	}

	public void setC_DAI_DETAI(String c_DAI_DETAI) {
		this.c_DAI_DETAI = c_DAI_DETAI;
	}

	public String getC_ITEM_NAME() {
		return c_ITEM_NAME;
	}

	public void setC_ITEM_NAME(String c_ITEM_NAME) {
		this.c_ITEM_NAME = c_ITEM_NAME;
	}

	public String getC_ITEM_NAME_SHOW() {
		return c_ITEM_NAME_SHOW;
	}

	public void setC_ITEM_NAME_SHOW(String c_ITEM_NAME_SHOW) {
		this.c_ITEM_NAME_SHOW = c_ITEM_NAME_SHOW;
	}

	public int getN_State() {
		return n_State;
	}

	public void setN_State(int n_State) {
		this.n_State = n_State;
	}

	public String getC_DV_JD_WAY() {
		return c_DV_JD_WAY;
	}

	public void setC_DV_JD_WAY(String c_DV_JD_WAY) {
		this.c_DV_JD_WAY = c_DV_JD_WAY;
	}

	public String getC_DV_BOOL_TYPE_AUX() {
		return c_DV_BOOL_TYPE_AUX;
	}

	public void setC_DV_BOOL_TYPE_AUX(String c_DV_BOOL_TYPE_AUX) {
		this.c_DV_BOOL_TYPE_AUX = c_DV_BOOL_TYPE_AUX;
	}

	public String getC_DV_BOOL_TYPE_AM() {
		return c_DV_BOOL_TYPE_AM;
	}

	public void setC_DV_BOOL_TYPE_AM(String c_DV_BOOL_TYPE_AM) {
		this.c_DV_BOOL_TYPE_AM = c_DV_BOOL_TYPE_AM;
	}

	public String getC_DV_AUX_DAE() {
		return c_DV_AUX_DAE;
	}

	public void setC_DV_AUX_DAE(String c_DV_AUX_DAE) {
		this.c_DV_AUX_DAE = c_DV_AUX_DAE;
	}

	public String getC_SP_MARK() {
		return c_SP_MARK;
	}

	public void setC_SP_MARK(String c_SP_MARK) {
		this.c_SP_MARK = c_SP_MARK;
	}

	/**
	 * c_IDEN_RELA holds the id of the owning business. The service's insert overwrites it with the
	 * new business id, and getAccrDefeBusi groups entries by it.
	 */
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	/**
	 * Passing null stores null, so unlike on a fresh instance the getter can then return null; the
	 * same holds for every String setter here.
	 */
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
