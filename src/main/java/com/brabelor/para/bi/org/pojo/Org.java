/*
 * Plain bean for one organisation row: each private field has a getter and a setter with the same
 * spelling and no other logic. In this class the c_ prefix marks String fields, n_ the one
 * BigDecimal and d_ the Date fields. JavaBeans introspection of getC_ORG_CODE yields the property
 * c_ORG_CODE, the field's own spelling. Strings start as "", the BigDecimal as zero and the Dates
 * as null, and every setter stores whatever it is given.
 */
package com.brabelor.para.bi.org.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 机构（T_P_BI_ORG）
 */
public class Org extends AuditableParamPojo {

	/**
	 * Kept at 1L. Because it is declared explicitly, adding or removing fields does not by itself
	 * make older serialized forms incompatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each String field starts as "", so a new Org's String getters return "" rather than null.
	 */
	private String c_ORG_CODE = "";
	private String c_ORG_NAME = "";
	private String c_ORG_NAME_CN = "";
	private String c_ORG_NAME_ST = "";
	private String c_ORG_CODE_P = "";
	private String c_CORP_REP = "";
	private String c_DC_CODE = "";
	/**
	 * Starts as BigDecimal.ZERO, not null. BigDecimal is immutable, so a caller cannot change this
	 * field through the value it gets back.
	 */
	private BigDecimal n_REG_CAP = BigDecimal.ZERO;
	private String c_REG_ADDR = "";
	private String c_OFFIC_ADDR = "";
	private String c_DV_ORG_TYPE = "";
	private String c_CORP_CODE = "";
	private String c_LINK_MAN = "";
	private String c_LINK_TEL = "";
	private String c_MO_TEL = "";
	private String c_EMAIL = "";
	private String c_REG_POST = "";
	private String c_DESC = "";
	private String c_OFFIC_POST = "";
	private String c_WWW_ADDR = "";
	private String c_FAX_TEL = "";
	private String c_MKT_CODE = "";
	private String c_DV_MANAGER = "";
	private String c_DV_TRUSTEE = "";
	private String c_DV_TRUSTEE_SEC = "";
	private String c_DV_WARRANTOR = "";
	private String c_DV_INVEST_ADVISER = "";
	private String c_DV_TRUSTEE_XT = "";
	private String c_DV_SALES_CHANNELS = "";
	private String c_DV_CLEARING_MEMBER = "";
	private String c_DV_TRD_CLIENT = "";
	private String c_DV_CONSIGNER = "";
	private String c_DV_BX_CLIENT = "";
	private String c_DV_DEPOSITARY = "";
	private String c_LOGO_NAME = "";
	private String c_PAY_CODE = "";
	private String c_BANK_CODE = "";
	private String c_TAXPAYER_NO = "";
	private String c_DV_TAXPAYER_TYPE = "";
	private String c_BANK_ACC = "";
	private String c_DEPOSIT_BANK = "";
	private String c_TAX_AUTHORITIES = "";
	private String c_QUALIFICATION = "";
	private String c_PLACE_SETTLEMENT = "";
	private String c_CLEAR_ACCOUNT = "";
	private String c_BROKER_ID = "";
	private String c_BROKER_NAME = "";
	private String c_BROKER_ID_TYPE = "";
	private String c_CLEARER_ID = "";
	private String c_CLEARER_NAME = "";
	private String c_CLEARER_ID_TYPE = "";
	private String c_P_CODE = "";
	private String c_DV_ORG_ATTR = "";
	private String c_BROKER_ACCOUNT = "";
	/**
	 * Unlike the String fields, every Date field starts as null, so callers must check for null
	 * before using it.
	 */
	private Date d_FOUND_TIME = null;
	private String c_TG_ACCOUNT_CODE = "";
	private String c_DV_ISSUER = "";
	private String c_DV_COUNTERPARTY = "";
	private String c_PLATE_CODE = "";
	private String c_ELEC_RECONCILIATION = "";
	private String c_DV_WBFWJG = "";
	private String c_DV_TRUSTEE_MA = "";
	private String c_DV_MARKETING = "";
	private String c_REP_CARD_CODE = "";
	private String c_DV_REPCARD_TYPE = "";
	/**
	 * Nothing in this class relates this date to d_CARD_VAL_DUR_END; either may be null, or later
	 * than the other.
	 */
	private Date d_CARD_VAL_DUR = null;
	private Date d_CARD_VAL_DUR_END = null;
	private String c_ADMIN_CODE = "";
	private String c_ADMIN_NAME = "";
	private String c_ADMIN_NATURE = "";
	private String c_IVT_CARD_TYPE = "";
	private String c_IVT_CARD_NO = "";
	/**
	 * As with the card pair above, nothing here ties this date to d_IVT_CARD_VALDUR_END or checks
	 * their order.
	 */
	private Date d_IVT_CARD_VALDUR = null;
	private Date d_IVT_CARD_VALDUR_END = null;
	private String c_ORG_ENCODE = "";
	private String c_DV_SUM = "";
	private String c_ORG_INNER_CODE = "";
	private String c_DV_FIN_ORG = "";

	/**
	 * Returns the stored reference: "" until a setter runs, or null if null was set.
	 */
	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}
	/**
	 * Stores the argument unchanged, with no trimming, length check or replacement of null by "".
	 */
	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}
	public String getC_ORG_NAME() {
		return c_ORG_NAME;
	}
	public void setC_ORG_NAME(String c_ORG_NAME) {
		this.c_ORG_NAME = c_ORG_NAME;
	}
	public String getC_ORG_NAME_CN() {
		return c_ORG_NAME_CN;
	}
	public void setC_ORG_NAME_CN(String c_ORG_NAME_CN) {
		this.c_ORG_NAME_CN = c_ORG_NAME_CN;
	}
	public String getC_ORG_NAME_ST() {
		return c_ORG_NAME_ST;
	}
	public void setC_ORG_NAME_ST(String c_ORG_NAME_ST) {
		this.c_ORG_NAME_ST = c_ORG_NAME_ST;
	}
	public String getC_ORG_CODE_P() {
		return c_ORG_CODE_P;
	}
	public void setC_ORG_CODE_P(String c_ORG_CODE_P) {
		this.c_ORG_CODE_P = c_ORG_CODE_P;
	}
	public String getC_CORP_REP() {
		return c_CORP_REP;
	}
	public void setC_CORP_REP(String c_CORP_REP) {
		this.c_CORP_REP = c_CORP_REP;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
	/**
	 * Returns the stored BigDecimal, which is zero until a setter replaces it.
	 */
	public BigDecimal getN_REG_CAP() {
		return n_REG_CAP;
	}
	/**
	 * Accepts null, after which getN_REG_CAP returns null instead of zero.
	 */
	public void setN_REG_CAP(BigDecimal n_REG_CAP) {
		this.n_REG_CAP = n_REG_CAP;
	}
	public String getC_REG_ADDR() {
		return c_REG_ADDR;
	}
	public void setC_REG_ADDR(String c_REG_ADDR) {
		this.c_REG_ADDR = c_REG_ADDR;
	}
	public String getC_OFFIC_ADDR() {
		return c_OFFIC_ADDR;
	}
	public void setC_OFFIC_ADDR(String c_OFFIC_ADDR) {
		this.c_OFFIC_ADDR = c_OFFIC_ADDR;
	}
	public String getC_DV_ORG_TYPE() {
		return c_DV_ORG_TYPE;
	}
	public void setC_DV_ORG_TYPE(String c_DV_ORG_TYPE) {
		this.c_DV_ORG_TYPE = c_DV_ORG_TYPE;
	}
	public String getC_CORP_CODE() {
		return c_CORP_CODE;
	}
	public void setC_CORP_CODE(String c_CORP_CODE) {
		this.c_CORP_CODE = c_CORP_CODE;
	}
	public String getC_LINK_MAN() {
		return c_LINK_MAN;
	}
	public void setC_LINK_MAN(String c_LINK_MAN) {
		this.c_LINK_MAN = c_LINK_MAN;
	}
	public String getC_LINK_TEL() {
		return c_LINK_TEL;
	}
	public void setC_LINK_TEL(String c_LINK_TEL) {
		this.c_LINK_TEL = c_LINK_TEL;
	}
	public String getC_MO_TEL() {
		return c_MO_TEL;
	}
	public void setC_MO_TEL(String c_MO_TEL) {
		this.c_MO_TEL = c_MO_TEL;
	}
	public String getC_EMAIL() {
		return c_EMAIL;
	}
	public void setC_EMAIL(String c_EMAIL) {
		this.c_EMAIL = c_EMAIL;
	}
	public String getC_REG_POST() {
		return c_REG_POST;
	}
	public void setC_REG_POST(String c_REG_POST) {
		this.c_REG_POST = c_REG_POST;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_OFFIC_POST() {
		return c_OFFIC_POST;
	}
	public void setC_OFFIC_POST(String c_OFFIC_POST) {
		this.c_OFFIC_POST = c_OFFIC_POST;
	}
	public String getC_WWW_ADDR() {
		return c_WWW_ADDR;
	}
	public void setC_WWW_ADDR(String c_WWW_ADDR) {
		this.c_WWW_ADDR = c_WWW_ADDR;
	}
	public String getC_FAX_TEL() {
		return c_FAX_TEL;
	}
	public void setC_FAX_TEL(String c_FAX_TEL) {
		this.c_FAX_TEL = c_FAX_TEL;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getC_DV_MANAGER() {
		return c_DV_MANAGER;
	}
	public void setC_DV_MANAGER(String c_DV_MANAGER) {
		this.c_DV_MANAGER = c_DV_MANAGER;
	}
	public String getC_DV_TRUSTEE() {
		return c_DV_TRUSTEE;
	}
	public void setC_DV_TRUSTEE(String c_DV_TRUSTEE) {
		this.c_DV_TRUSTEE = c_DV_TRUSTEE;
	}
	public String getC_DV_TRUSTEE_SEC() {
		return c_DV_TRUSTEE_SEC;
	}
	public void setC_DV_TRUSTEE_SEC(String c_DV_TRUSTEE_SEC) {
		this.c_DV_TRUSTEE_SEC = c_DV_TRUSTEE_SEC;
	}
	public String getC_DV_WARRANTOR() {
		return c_DV_WARRANTOR;
	}
	public void setC_DV_WARRANTOR(String c_DV_WARRANTOR) {
		this.c_DV_WARRANTOR = c_DV_WARRANTOR;
	}
	public String getC_DV_INVEST_ADVISER() {
		return c_DV_INVEST_ADVISER;
	}
	public void setC_DV_INVEST_ADVISER(String c_DV_INVEST_ADVISER) {
		this.c_DV_INVEST_ADVISER = c_DV_INVEST_ADVISER;
	}
	public String getC_DV_TRUSTEE_XT() {
		return c_DV_TRUSTEE_XT;
	}
	public void setC_DV_TRUSTEE_XT(String c_DV_TRUSTEE_XT) {
		this.c_DV_TRUSTEE_XT = c_DV_TRUSTEE_XT;
	}
	public String getC_DV_SALES_CHANNELS() {
		return c_DV_SALES_CHANNELS;
	}
	public void setC_DV_SALES_CHANNELS(String c_DV_SALES_CHANNELS) {
		this.c_DV_SALES_CHANNELS = c_DV_SALES_CHANNELS;
	}
	public String getC_DV_CLEARING_MEMBER() {
		return c_DV_CLEARING_MEMBER;
	}
	public void setC_DV_CLEARING_MEMBER(String c_DV_CLEARING_MEMBER) {
		this.c_DV_CLEARING_MEMBER = c_DV_CLEARING_MEMBER;
	}
	public String getC_DV_TRD_CLIENT() {
		return c_DV_TRD_CLIENT;
	}
	public void setC_DV_TRD_CLIENT(String c_DV_TRD_CLIENT) {
		this.c_DV_TRD_CLIENT = c_DV_TRD_CLIENT;
	}
	public String getC_DV_CONSIGNER() {
		return c_DV_CONSIGNER;
	}
	public void setC_DV_CONSIGNER(String c_DV_CONSIGNER) {
		this.c_DV_CONSIGNER = c_DV_CONSIGNER;
	}
	public String getC_DV_BX_CLIENT() {
		return c_DV_BX_CLIENT;
	}
	public void setC_DV_BX_CLIENT(String c_DV_BX_CLIENT) {
		this.c_DV_BX_CLIENT = c_DV_BX_CLIENT;
	}
	public String getC_DV_DEPOSITARY() {
		return c_DV_DEPOSITARY;
	}
	public void setC_DV_DEPOSITARY(String c_DV_DEPOSITARY) {
		this.c_DV_DEPOSITARY = c_DV_DEPOSITARY;
	}
	public String getC_LOGO_NAME() {
		return c_LOGO_NAME;
	}
	public void setC_LOGO_NAME(String c_LOGO_NAME) {
		this.c_LOGO_NAME = c_LOGO_NAME;
	}
	public String getC_PAY_CODE() {
		return c_PAY_CODE;
	}
	public void setC_PAY_CODE(String c_PAY_CODE) {
		this.c_PAY_CODE = c_PAY_CODE;
	}
	public String getC_BANK_CODE() {
		return c_BANK_CODE;
	}
	public void setC_BANK_CODE(String c_BANK_CODE) {
		this.c_BANK_CODE = c_BANK_CODE;
	}
	public String getC_TAXPAYER_NO() {
		return c_TAXPAYER_NO;
	}
	public void setC_TAXPAYER_NO(String c_TAXPAYER_NO) {
		this.c_TAXPAYER_NO = c_TAXPAYER_NO;
	}
	public String getC_DV_TAXPAYER_TYPE() {
		return c_DV_TAXPAYER_TYPE;
	}
	public void setC_DV_TAXPAYER_TYPE(String c_DV_TAXPAYER_TYPE) {
		this.c_DV_TAXPAYER_TYPE = c_DV_TAXPAYER_TYPE;
	}
	public String getC_BANK_ACC() {
		return c_BANK_ACC;
	}
	public void setC_BANK_ACC(String c_BANK_ACC) {
		this.c_BANK_ACC = c_BANK_ACC;
	}
	public String getC_DEPOSIT_BANK() {
		return c_DEPOSIT_BANK;
	}
	public void setC_DEPOSIT_BANK(String c_DEPOSIT_BANK) {
		this.c_DEPOSIT_BANK = c_DEPOSIT_BANK;
	}
	public String getC_TAX_AUTHORITIES() {
		return c_TAX_AUTHORITIES;
	}
	public void setC_TAX_AUTHORITIES(String c_TAX_AUTHORITIES) {
		this.c_TAX_AUTHORITIES = c_TAX_AUTHORITIES;
	}
	public String getC_QUALIFICATION() {
		return c_QUALIFICATION;
	}
	public void setC_QUALIFICATION(String c_QUALIFICATION) {
		this.c_QUALIFICATION = c_QUALIFICATION;
	}
	public String getC_PLACE_SETTLEMENT() {
		return c_PLACE_SETTLEMENT;
	}
	public void setC_PLACE_SETTLEMENT(String c_PLACE_SETTLEMENT) {
		this.c_PLACE_SETTLEMENT = c_PLACE_SETTLEMENT;
	}
	public String getC_CLEAR_ACCOUNT() {
		return c_CLEAR_ACCOUNT;
	}
	public void setC_CLEAR_ACCOUNT(String c_CLEAR_ACCOUNT) {
		this.c_CLEAR_ACCOUNT = c_CLEAR_ACCOUNT;
	}
	public String getC_BROKER_ID() {
		return c_BROKER_ID;
	}
	public void setC_BROKER_ID(String c_BROKER_ID) {
		this.c_BROKER_ID = c_BROKER_ID;
	}
	public String getC_BROKER_NAME() {
		return c_BROKER_NAME;
	}
	public void setC_BROKER_NAME(String c_BROKER_NAME) {
		this.c_BROKER_NAME = c_BROKER_NAME;
	}
	public String getC_BROKER_ID_TYPE() {
		return c_BROKER_ID_TYPE;
	}
	public void setC_BROKER_ID_TYPE(String c_BROKER_ID_TYPE) {
		this.c_BROKER_ID_TYPE = c_BROKER_ID_TYPE;
	}
	public String getC_CLEARER_ID() {
		return c_CLEARER_ID;
	}
	public void setC_CLEARER_ID(String c_CLEARER_ID) {
		this.c_CLEARER_ID = c_CLEARER_ID;
	}
	public String getC_CLEARER_NAME() {
		return c_CLEARER_NAME;
	}
	public void setC_CLEARER_NAME(String c_CLEARER_NAME) {
		this.c_CLEARER_NAME = c_CLEARER_NAME;
	}
	public String getC_CLEARER_ID_TYPE() {
		return c_CLEARER_ID_TYPE;
	}
	public void setC_CLEARER_ID_TYPE(String c_CLEARER_ID_TYPE) {
		this.c_CLEARER_ID_TYPE = c_CLEARER_ID_TYPE;
	}
	public String getC_P_CODE() {
		return c_P_CODE;
	}
	public void setC_P_CODE(String c_P_CODE) {
		this.c_P_CODE = c_P_CODE;
	}
	public String getC_DV_ORG_ATTR() {
		return c_DV_ORG_ATTR;
	}
	public void setC_DV_ORG_ATTR(String c_DV_ORG_ATTR) {
		this.c_DV_ORG_ATTR = c_DV_ORG_ATTR;
	}
	public String getC_BROKER_ACCOUNT() {
		return c_BROKER_ACCOUNT;
	}
	public void setC_BROKER_ACCOUNT(String c_BROKER_ACCOUNT) {
		this.c_BROKER_ACCOUNT = c_BROKER_ACCOUNT;
	}
	/**
	 * Returns the same Date instance that is stored, not a copy, so calling setTime on the result
	 * also changes this Org.
	 */
	public Date getD_FOUND_TIME() {
		return d_FOUND_TIME;
	}
	/**
	 * Keeps the caller's Date reference, so any later change the caller makes to that object shows
	 * up here.
	 */
	public void setD_FOUND_TIME(Date d_FOUND_TIME) {
		this.d_FOUND_TIME = d_FOUND_TIME;
	}
	public String getC_TG_ACCOUNT_CODE() {
		return c_TG_ACCOUNT_CODE;
	}
	public void setC_TG_ACCOUNT_CODE(String c_TG_ACCOUNT_CODE) {
		this.c_TG_ACCOUNT_CODE = c_TG_ACCOUNT_CODE;
	}
	public String getC_DV_ISSUER() {
		return c_DV_ISSUER;
	}
	public void setC_DV_ISSUER(String c_DV_ISSUER) {
		this.c_DV_ISSUER = c_DV_ISSUER;
	}
	public String getC_DV_COUNTERPARTY() {
		return c_DV_COUNTERPARTY;
	}
	public void setC_DV_COUNTERPARTY(String c_DV_COUNTERPARTY) {
		this.c_DV_COUNTERPARTY = c_DV_COUNTERPARTY;
	}
	public String getC_PLATE_CODE() {
		return c_PLATE_CODE;
	}
	public void setC_PLATE_CODE(String c_PLATE_CODE) {
		this.c_PLATE_CODE = c_PLATE_CODE;
	}
	public String getC_ELEC_RECONCILIATION() {
		return c_ELEC_RECONCILIATION;
	}
	public void setC_ELEC_RECONCILIATION(String c_ELEC_RECONCILIATION) {
		this.c_ELEC_RECONCILIATION = c_ELEC_RECONCILIATION;
	}
	public String getC_DV_WBFWJG() {
		return c_DV_WBFWJG;
	}
	public void setC_DV_WBFWJG(String c_DV_WBFWJG) {
		this.c_DV_WBFWJG = c_DV_WBFWJG;
	}
	public String getC_DV_TRUSTEE_MA() {
		return c_DV_TRUSTEE_MA;
	}
	public void setC_DV_TRUSTEE_MA(String c_DV_TRUSTEE_MA) {
		this.c_DV_TRUSTEE_MA = c_DV_TRUSTEE_MA;
	}
	public String getC_DV_MARKETING() {
		return c_DV_MARKETING;
	}
	public void setC_DV_MARKETING(String c_DV_MARKETING) {
		this.c_DV_MARKETING = c_DV_MARKETING;
	}
	public String getC_REP_CARD_CODE() {
		return c_REP_CARD_CODE;
	}
	public void setC_REP_CARD_CODE(String c_REP_CARD_CODE) {
		this.c_REP_CARD_CODE = c_REP_CARD_CODE;
	}
	public String getC_DV_REPCARD_TYPE() {
		return c_DV_REPCARD_TYPE;
	}
	public void setC_DV_REPCARD_TYPE(String c_DV_REPCARD_TYPE) {
		this.c_DV_REPCARD_TYPE = c_DV_REPCARD_TYPE;
	}
	/**
	 * Returns the stored Date instance itself, null until set, with the same sharing as
	 * getD_FOUND_TIME.
	 */
	public Date getD_CARD_VAL_DUR() {
		return d_CARD_VAL_DUR;
	}
	/**
	 * Keeps the passed reference; the caller and this Org then share one mutable Date.
	 */
	public void setD_CARD_VAL_DUR(Date d_CARD_VAL_DUR) {
		this.d_CARD_VAL_DUR = d_CARD_VAL_DUR;
	}
	/**
	 * Shares its Date instance with the caller in the same way as the other Date getters.
	 */
	public Date getD_CARD_VAL_DUR_END() {
		return d_CARD_VAL_DUR_END;
	}
	public void setD_CARD_VAL_DUR_END(Date d_CARD_VAL_DUR_END) {
		this.d_CARD_VAL_DUR_END = d_CARD_VAL_DUR_END;
	}
	public String getC_ADMIN_CODE() {
		return c_ADMIN_CODE;
	}
	public void setC_ADMIN_CODE(String c_ADMIN_CODE) {
		this.c_ADMIN_CODE = c_ADMIN_CODE;
	}
	public String getC_ADMIN_NAME() {
		return c_ADMIN_NAME;
	}
	public void setC_ADMIN_NAME(String c_ADMIN_NAME) {
		this.c_ADMIN_NAME = c_ADMIN_NAME;
	}
	public String getC_ADMIN_NATURE() {
		return c_ADMIN_NATURE;
	}
	public void setC_ADMIN_NATURE(String c_ADMIN_NATURE) {
		this.c_ADMIN_NATURE = c_ADMIN_NATURE;
	}
	public String getC_IVT_CARD_TYPE() {
		return c_IVT_CARD_TYPE;
	}
	public void setC_IVT_CARD_TYPE(String c_IVT_CARD_TYPE) {
		this.c_IVT_CARD_TYPE = c_IVT_CARD_TYPE;
	}
	public String getC_IVT_CARD_NO() {
		return c_IVT_CARD_NO;
	}
	public void setC_IVT_CARD_NO(String c_IVT_CARD_NO) {
		this.c_IVT_CARD_NO = c_IVT_CARD_NO;
	}
	/**
	 * Returns the stored Date itself, not a copy; it is null until a setter runs.
	 */
	public Date getD_IVT_CARD_VALDUR() {
		return d_IVT_CARD_VALDUR;
	}
	public void setD_IVT_CARD_VALDUR(Date d_IVT_CARD_VALDUR) {
		this.d_IVT_CARD_VALDUR = d_IVT_CARD_VALDUR;
	}
	/**
	 * Returns the stored Date itself, not a copy; it is null until a setter runs.
	 */
	public Date getD_IVT_CARD_VALDUR_END() {
		return d_IVT_CARD_VALDUR_END;
	}
	public void setD_IVT_CARD_VALDUR_END(Date d_IVT_CARD_VALDUR_END) {
		this.d_IVT_CARD_VALDUR_END = d_IVT_CARD_VALDUR_END;
	}
	public String getC_ORG_ENCODE() {
		return c_ORG_ENCODE;
	}
	public void setC_ORG_ENCODE(String c_ORG_ENCODE) {
		this.c_ORG_ENCODE = c_ORG_ENCODE;
	}
	public String getC_DV_SUM() {
		return c_DV_SUM;
	}
	public void setC_DV_SUM(String c_DV_SUM) {
		this.c_DV_SUM = c_DV_SUM;
	}
	public String getC_ORG_INNER_CODE() {
		return c_ORG_INNER_CODE;
	}
	public void setC_ORG_INNER_CODE(String c_ORG_INNER_CODE) {
		this.c_ORG_INNER_CODE = c_ORG_INNER_CODE;
	}
	/**
	 * Last accessor pair. Like every String setter here, setC_DV_FIN_ORG stores null as given, so
	 * this getter may then return null instead of "".
	 */
	public String getC_DV_FIN_ORG() {
		return c_DV_FIN_ORG;
	}
	public void setC_DV_FIN_ORG(String c_DV_FIN_ORG) {
		this.c_DV_FIN_ORG = c_DV_FIN_ORG;
	}
}
