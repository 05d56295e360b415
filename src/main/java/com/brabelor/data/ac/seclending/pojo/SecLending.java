/*
 * Carries one securities lending trade of T_D_AC_TRADE_JD as text properties, plus a list of
 * IvtTradeFee fees, on top of the inherited audit properties. Each property name repeats its
 * column name with a lower-case first letter, and SecLendingColumnName uses that name to find the
 * column. Nothing here converts the values, so date and number columns travel as strings. Rows of
 * the table link to one another through c_IDEN_SUB, and SecLendingDao.deleteByTrNo removes a
 * contract's rows by c_TR_NO together with the rows linked to them.
 */
package com.brabelor.data.ac.seclending.pojo;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * 证券借贷（T_D_AC_TRADE_JD）with its fees.
 */
public class SecLending extends AuditableParamPojo {

	/**
	 * Kept at 1 for Java serialization; a different value would stop objects written with this one
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every text field starts as "", so an unset property reads as an empty string rather than
	 * null; tradeFee is the only field that starts as null.
	 */
	private String c_BEGIN_TYPE = "";
	private String c_BUSI_TYPE = "";
	private String c_CA_CODE_BAIL = "";
	private String c_CA_CODE_OT = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String c_CA_CODE_SETT_FIRST = "";
	private String c_CFG_CODE = "";
	private String c_DATA_IDF = "";
	private String c_DC_CODE = "";
	private String c_DESC = "";
	private String c_DTA_CODE = "";
	private String c_DT_CODE = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_PLAT = "";
	private String c_DV_STATE = "";
	private String c_DV_TYPE_SUB = "";
	private String c_DV_VAR_DUR = "";
	/**
	 * Holds the C_IDEN of another row of the same table; deleteByTrNo first deletes every row
	 * whose C_IDEN_SUB matches the id of a row with the given C_TR_NO, and then deletes those
	 * rows.
	 */
	private String c_IDEN_SUB = "";
	private String c_MKT_CODE = "";
	private String c_OPEN_ACC_NAME = "";
	private String c_OPEN_ACC_NO = "";
	private String c_OPEN_ADDR = "";
	/**
	 * In list queries, a parameter named ARRAY_C_PORT_CODE loses its first 6 characters and
	 * filters on A.C_PORT_CODE IN (SELECT * FROM TABLE(?)), binding one collection of codes
	 * instead of a single code.
	 */
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TAG = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SH_ACC_CODE = "";
	private String c_TD_CHAN_CODE = "";
	private String c_TD_TYPE = "";
	/**
	 * This is the contract number that deleteSecCode passes to deleteByTrNo, which deletes every
	 * row sharing it.
	 */
	private String c_TR_NO = "";
	/**
	 * List queries compare any D_ parameter as a date through to_date(?, 'yyyy-MM-dd'), so a value
	 * bound against D_DATE must be a string in that pattern.
	 */
	private String d_DATE = "";
	private String d_SETT_DUE = "";
	/**
	 * The _B suffix does not mark a range bound: D_SETT_DUE_B ends in neither _BEGIN nor _END, so
	 * setWhereSql produces A.D_SETT_DUE_B = to_date(?, 'yyyy-MM-dd'). A range over D_SETT_DUE uses
	 * D_SETT_DUE_BEGIN instead; it is longer than 8 characters, so the last 6 are cut off, leaving
	 * A.D_SETT_DUE >= to_date(?, 'yyyy-MM-dd').
	 */
	private String d_SETT_DUE_B = "";
	private String d_SETT_FACT = "";
	private String d_SETT_FACT_B = "";
	private String d_SETT_FIRST = "";
	private String d_TRADE = "";
	private String d_TRADE_B = "";
	/**
	 * The n_ values are also kept as text; nothing in this class parses them, so "" and
	 * non-numeric strings pass through unchanged.
	 */
	private String n_INCOME = "";
	private String n_RATE = "";
	private String n_SCALE = "";
	private String n_SETT_MONEY_DUE = "";
	private String n_SETT_MONEY_FACT = "";
	private String n_SETT_MONEY_FIRST = "";
	private String n_TD_AMOUNT = "";
	private String n_TD_AMOUNT_B = "";
	private String n_TD_MONEY = "";
	private String n_TD_PRICE = "";
	private String n_YEAR_DAYS = "";
	/**
	 * This field maps to no column, because SecLendingColumnName has no tradeFee constant. Unlike
	 * the string fields it starts as null, so code must check for null before iterating over it.
	 */
	private List<IvtTradeFee> tradeFee = null;
	/**
	 * Maps by name to C_TD_NO, which is a separate column from C_TR_NO, the key that deleteByTrNo
	 * uses.
	 */
	private String c_TD_NO = "";

	/**
	 * Under the JavaBeans rule, the getter name getC_BEGIN_TYPE decapitalizes to c_BEGIN_TYPE,
	 * because its second character is not upper case; that is also the spelling of the field and
	 * of its SecLendingColumnName constant.
	 */
	public String getC_BEGIN_TYPE() {
		return c_BEGIN_TYPE;
	}

	/**
	 * Setters store the argument as given; passing null replaces the "" default, so the getters
	 * stay free of null only while callers never pass null.
	 */
	public void setC_BEGIN_TYPE(String c_BEGIN_TYPE) {
		this.c_BEGIN_TYPE = c_BEGIN_TYPE;
	}

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public String getC_CA_CODE_BAIL() {
		return c_CA_CODE_BAIL;
	}

	public void setC_CA_CODE_BAIL(String c_CA_CODE_BAIL) {
		this.c_CA_CODE_BAIL = c_CA_CODE_BAIL;
	}

	public String getC_CA_CODE_OT() {
		return c_CA_CODE_OT;
	}

	public void setC_CA_CODE_OT(String c_CA_CODE_OT) {
		this.c_CA_CODE_OT = c_CA_CODE_OT;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_CA_CODE_SETT_FIRST() {
		return c_CA_CODE_SETT_FIRST;
	}

	public void setC_CA_CODE_SETT_FIRST(String c_CA_CODE_SETT_FIRST) {
		this.c_CA_CODE_SETT_FIRST = c_CA_CODE_SETT_FIRST;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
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

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_OPEN_ACC_NAME() {
		return c_OPEN_ACC_NAME;
	}

	public void setC_OPEN_ACC_NAME(String c_OPEN_ACC_NAME) {
		this.c_OPEN_ACC_NAME = c_OPEN_ACC_NAME;
	}

	public String getC_OPEN_ACC_NO() {
		return c_OPEN_ACC_NO;
	}

	public void setC_OPEN_ACC_NO(String c_OPEN_ACC_NO) {
		this.c_OPEN_ACC_NO = c_OPEN_ACC_NO;
	}

	public String getC_OPEN_ADDR() {
		return c_OPEN_ADDR;
	}

	public void setC_OPEN_ADDR(String c_OPEN_ADDR) {
		this.c_OPEN_ADDR = c_OPEN_ADDR;
	}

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

	public String getC_SEC_CODE_TAG() {
		return c_SEC_CODE_TAG;
	}

	public void setC_SEC_CODE_TAG(String c_SEC_CODE_TAG) {
		this.c_SEC_CODE_TAG = c_SEC_CODE_TAG;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getC_TR_NO() {
		return c_TR_NO;
	}

	public void setC_TR_NO(String c_TR_NO) {
		this.c_TR_NO = c_TR_NO;
	}

	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_SETT_DUE_B() {
		return d_SETT_DUE_B;
	}

	public void setD_SETT_DUE_B(String d_SETT_DUE_B) {
		this.d_SETT_DUE_B = d_SETT_DUE_B;
	}

	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public String getD_SETT_FACT_B() {
		return d_SETT_FACT_B;
	}

	public void setD_SETT_FACT_B(String d_SETT_FACT_B) {
		this.d_SETT_FACT_B = d_SETT_FACT_B;
	}

	public String getD_SETT_FIRST() {
		return d_SETT_FIRST;
	}

	public void setD_SETT_FIRST(String d_SETT_FIRST) {
		this.d_SETT_FIRST = d_SETT_FIRST;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getD_TRADE_B() {
		return d_TRADE_B;
	}

	public void setD_TRADE_B(String d_TRADE_B) {
		this.d_TRADE_B = d_TRADE_B;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(String n_RATE) {
		this.n_RATE = n_RATE;
	}

	public String getN_SCALE() {
		return n_SCALE;
	}

	public void setN_SCALE(String n_SCALE) {
		this.n_SCALE = n_SCALE;
	}

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public String getN_SETT_MONEY_FACT() {
		return n_SETT_MONEY_FACT;
	}

	public void setN_SETT_MONEY_FACT(String n_SETT_MONEY_FACT) {
		this.n_SETT_MONEY_FACT = n_SETT_MONEY_FACT;
	}

	public String getN_SETT_MONEY_FIRST() {
		return n_SETT_MONEY_FIRST;
	}

	public void setN_SETT_MONEY_FIRST(String n_SETT_MONEY_FIRST) {
		this.n_SETT_MONEY_FIRST = n_SETT_MONEY_FIRST;
	}

	/**
	 * A filter on N_TD_AMOUNT_B reaches the last branch of setWhereSql and becomes A.N_TD_AMOUNT_B
	 * = ?, bound as given, because only names starting with D_ go through to_date.
	 */
	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_AMOUNT_B() {
		return n_TD_AMOUNT_B;
	}

	public void setN_TD_AMOUNT_B(String n_TD_AMOUNT_B) {
		this.n_TD_AMOUNT_B = n_TD_AMOUNT_B;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	public String getN_YEAR_DAYS() {
		return n_YEAR_DAYS;
	}

	public void setN_YEAR_DAYS(String n_YEAR_DAYS) {
		this.n_YEAR_DAYS = n_YEAR_DAYS;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it shows in this object;
	 * setTradeFee likewise keeps the caller's list rather than a copy.
	 */
	public List<IvtTradeFee> getTradeFee() {
		return tradeFee;
	}

	public void setTradeFee(List<IvtTradeFee> tradeFee) {
		this.tradeFee = tradeFee;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

}
