/*
 * Holds one investment trade as text properties, together with its related records: fee lines, a
 * TradeCha, collateral, an AvtInfo, rate periods, interest records and purchase dates. Each scalar
 * field has a constant of the same name in EtfClearBookColumnName, in the same order, so a
 * property name resolves to its column through valueOf. Scalar fields start as "" and the related
 * objects start as null. Every getter and setter only reads or writes its field, with no checks,
 * conversion or copying.
 */
package com.brabelor.data.ac.etfmaintrade.pojo;

import com.brabelor.data.ac.avtInfo.pojo.AvtInfo;
import com.brabelor.data.ac.collateral.pojo.Collateral;
import com.brabelor.data.ac.hgrateinfo.pojo.HgRateInfo;
import com.brabelor.data.ac.interesttoacc.pojo.InterestToAcc;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.purchasedate.PurchaseDate;
import com.brabelor.data.ac.tradecha.pojo.TradeCha;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * 交易数据（T_D_AC_TRADE_IVT）: one investment trade with its fees, spread, collateral, rate periods and repurchase dates.
 */
public class EtfMainTrade extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The scalar fields from here to d_WBCJRQ match EtfClearBookColumnName constants exactly,
	 * including case, which valueOf requires.
	 */
	private String c_SETT_ORG = "";
	private String c_HGLL = "";
	/** 申购关联标识 */
	private String c_IDEN_RELA = "";
	/** 申赎费 */
	private String n_FEE_MONEY = "";
	/**
	 * Spelled with a lower-case i so that its name equals the constant iD_D_AC_TD_IVT_SUB. Its
	 * accessors, getID_D_AC_TD_IVT_SUB and setID_D_AC_TD_IVT_SUB, use an upper-case I.
	 */
	private String iD_D_AC_TD_IVT_SUB = "";
	private String c_TD_TYPE = "";
	/**
	 * Used as a query key, c_PORT_CODE is upper-cased to C_PORT_CODE and gives A.C_PORT_CODE = ?,
	 * bound as a string.
	 */
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TAG = "";
	private String c_DT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DC_CODE = "";
	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_SETT_MODE = "";
	private String c_DV_VAR_DUR = "";
	/** 交易渠道代码 */
	private String c_TD_CHAN_CODE = "";
	/** 投资类别 */
	private String c_DV_INVEST_CLS = "";
	/** 股票账户//股东代码 */
	private String c_SH_ACC_CODE = "";
	/**
	 * Date kept as text. Any D_ property name used as a condition key is bound through to_date(?,
	 * 'yyyy-MM-dd'), so the text must be in that form for the database to convert it.
	 */
	private String d_TRADE = "";
	/**
	 * Numeric values are held as text. An unset one is "" rather than 0, so code that parses them
	 * must handle the empty string first.
	 */
	private String n_TD_AMOUNT = "";
	private String n_TD_PRICE = "";
	private String n_INCOME = "";
	private String n_TD_MONEY = "";
	private String n_TD_MONEY_PORT = "";
	/**
	 * Conditions on this date can take a range: D_SETT_FIRST_BEGIN gives >= and D_SETT_FIRST_END
	 * gives <= on the D_SETT_FIRST column.
	 */
	private String d_SETT_FIRST = "";
	private String c_CA_CODE_SETT_FIRST = "";
	private String n_SETT_MONEY_FIRST = "";
	private String n_SETT_MONEY_DUE = "";
	/**
	 * Held as text like the other N_ values. As a query key, N_RATE is compared with = ? as a
	 * string.
	 */
	private String n_RATE = "";
	/**
	 * D_SETT_DUE_END has length 14, passes the > 6 test, and becomes A.D_SETT_DUE <= to_date(?,
	 * 'yyyy-MM-dd').
	 */
	private String d_SETT_DUE = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String d_SETT_FACT = "";
	private String c_TD_NO = "";
	private String c_EXPR_CODE = "";
	private String c_CA_CODE_BAIL = "";
	private String c_CA_CODE_OT = "";
	private String c_RELA_CODE = "";
	private String c_SETT_STATE = "";
	private String c_DATA_IDF = "";
	private String c_CFG_CODE = "";
	private String c_MKT_CODE = "";
	/**
	 * As a key, D_DATE alone is an equality through to_date. D_DATE_BEGIN has length 12, passes
	 * the > 8 test, and bounds D_DATE from below.
	 */
	private String d_DATE = "";
	private String c_DV_TYPE_SUB = "";
	private String c_DESC = "";
	private String c_DV_STATE = "";
	private String c_DV_PLAT = "";
	private String c_OPEN_ACC_NAME = "";
	private String c_OPEN_ACC_NO = "";
	private String c_OPEN_ADDR = "";
	private String c_IDEN_SUB = "";
	/** 费用 字段 */
	private String n_INTEREST = "";
	private String c_P_CODE_SUB = "";
	private String c_P_CODE = "";
	private String n_SETT_MONEY_FACT = "";
	private String c_BUSI_TYPE = "";
	private String c_AUX_SIGN = "";
	/**
	 * Date text. Removing the six-character suffix from D_TD_BACK_BEGIN gives the column
	 * D_TD_BACK.
	 */
	private String d_TD_BACK = "";
	/**
	 * As a condition key, D_INS_BEGIN ends in _BEGIN and is longer than 8, so it is read as a
	 * lower bound on a column named D_INS, not as an equality on D_INS_BEGIN.
	 */
	private String d_INS_BEGIN = "";
	private String c_PORT_CODE_SUB = "";
	private String c_BZ = "";
	private String c_DSFZH = "";
	private String c_FX_CODE = "";
	/**
	 * Starts with d_, so as a condition key it is bound through to_date with the yyyy-MM-dd mask,
	 * like the other dates.
	 */
	private String d_EXCHANGE_RATE = "";
	private String c_FX_ORG = "";
	private String c_BDQPX = "";
	private String c_REVOKE_BY = "";
	/**
	 * Holds a time but is prefixed c_, so as a condition key it is compared as plain text with =
	 * ?, not through to_date.
	 */
	private String c_REVOKE_TIME = "";
	private String c_REVOKE_DESC = "";
	private String c_CREATE_FEE = "";
	private String c_VIR_SEC_CODE = "";
	private String c_DEVALUE_STAGE = "";
	private String c_ORG_CODE = "";
	/** 质押信息 */
	private String n_PAWN_MONEY = "";
	/**
	 * The last mapped field. The fields after it have no EtfClearBookColumnName constant, so
	 * valueOf on their names throws IllegalArgumentException.
	 */
	private String d_WBCJRQ = "";
	/**
	 * Fee lines of the trade. Null until set, so readers must check for null before iterating.
	 */
	private List<IvtTradeFee> tradeFee = null;
	/**
	 * A single related record rather than a list; null means none is attached.
	 */
	private TradeCha tradeCha = null;
	/**
	 * Collateral entries. Like the other related lists, it starts as null, not as an empty list.
	 */
	private List<Collateral> collateral = null;
	/**
	 * A single related record, null until setAvtInfo is called.
	 */
	private AvtInfo avtInfo = null;
	/**
	 * Rate periods as HgRateInfo entries, null until set.
	 */
	private List<HgRateInfo> listHgRate = null;
	/**
	 * Interest records, null until set.
	 */
	private List<InterestToAcc> listInterest = null;
	/**
	 * Purchase dates, null until set.
	 */
	private List<PurchaseDate> purchaseDateList = null;

	/**
	 * Every getter returns the field as held, and every setter stores the given value as is. A
	 * null passed in replaces the "" default, so readers cannot rely on non-null text.
	 */
	public String getC_SETT_ORG() {
		return c_SETT_ORG;
	}

	public void setC_SETT_ORG(String c_SETT_ORG) {
		this.c_SETT_ORG = c_SETT_ORG;
	}

	public String getC_HGLL() {
		return c_HGLL;
	}

	public void setC_HGLL(String c_HGLL) {
		this.c_HGLL = c_HGLL;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getN_FEE_MONEY() {
		return n_FEE_MONEY;
	}

	public void setN_FEE_MONEY(String n_FEE_MONEY) {
		this.n_FEE_MONEY = n_FEE_MONEY;
	}

	/**
	 * The JavaBeans Introspector derives c_SETT_ORG from getC_SETT_ORG, because its second
	 * character is not upper case. Here the second letter is upper case, so the derived name stays
	 * ID_D_AC_TD_IVT_SUB, which differs from the field and constant name.
	 */
	public String getID_D_AC_TD_IVT_SUB() {
		return iD_D_AC_TD_IVT_SUB;
	}

	public void setID_D_AC_TD_IVT_SUB(String iD_D_AC_TD_IVT_SUB) {
		this.iD_D_AC_TD_IVT_SUB = iD_D_AC_TD_IVT_SUB;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns "" when never set, or whatever the setter last stored, null included.
	 */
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

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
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

	public String getC_SETT_MODE() {
		return c_SETT_MODE;
	}

	public void setC_SETT_MODE(String c_SETT_MODE) {
		this.c_SETT_MODE = c_SETT_MODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	/**
	 * Returns the date text as stored; no parsing or format check happens here.
	 */
	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	/**
	 * Returns text, not a number; "" when unset.
	 */
	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getN_TD_MONEY_PORT() {
		return n_TD_MONEY_PORT;
	}

	public void setN_TD_MONEY_PORT(String n_TD_MONEY_PORT) {
		this.n_TD_MONEY_PORT = n_TD_MONEY_PORT;
	}

	public String getD_SETT_FIRST() {
		return d_SETT_FIRST;
	}

	public void setD_SETT_FIRST(String d_SETT_FIRST) {
		this.d_SETT_FIRST = d_SETT_FIRST;
	}

	public String getC_CA_CODE_SETT_FIRST() {
		return c_CA_CODE_SETT_FIRST;
	}

	public void setC_CA_CODE_SETT_FIRST(String c_CA_CODE_SETT_FIRST) {
		this.c_CA_CODE_SETT_FIRST = c_CA_CODE_SETT_FIRST;
	}

	public String getN_SETT_MONEY_FIRST() {
		return n_SETT_MONEY_FIRST;
	}

	public void setN_SETT_MONEY_FIRST(String n_SETT_MONEY_FIRST) {
		this.n_SETT_MONEY_FIRST = n_SETT_MONEY_FIRST;
	}

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public String getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(String n_RATE) {
		this.n_RATE = n_RATE;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_EXPR_CODE() {
		return c_EXPR_CODE;
	}

	public void setC_EXPR_CODE(String c_EXPR_CODE) {
		this.c_EXPR_CODE = c_EXPR_CODE;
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

	public String getC_RELA_CODE() {
		return c_RELA_CODE;
	}

	public void setC_RELA_CODE(String c_RELA_CODE) {
		this.c_RELA_CODE = c_RELA_CODE;
	}

	public String getC_SETT_STATE() {
		return c_SETT_STATE;
	}

	public void setC_SETT_STATE(String c_SETT_STATE) {
		this.c_SETT_STATE = c_SETT_STATE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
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

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	public String getN_INTEREST() {
		return n_INTEREST;
	}

	public void setN_INTEREST(String n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	public String getC_P_CODE_SUB() {
		return c_P_CODE_SUB;
	}

	public void setC_P_CODE_SUB(String c_P_CODE_SUB) {
		this.c_P_CODE_SUB = c_P_CODE_SUB;
	}

	public String getC_P_CODE() {
		return c_P_CODE;
	}

	public void setC_P_CODE(String c_P_CODE) {
		this.c_P_CODE = c_P_CODE;
	}

	public String getN_SETT_MONEY_FACT() {
		return n_SETT_MONEY_FACT;
	}

	public void setN_SETT_MONEY_FACT(String n_SETT_MONEY_FACT) {
		this.n_SETT_MONEY_FACT = n_SETT_MONEY_FACT;
	}

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public String getC_AUX_SIGN() {
		return c_AUX_SIGN;
	}

	public void setC_AUX_SIGN(String c_AUX_SIGN) {
		this.c_AUX_SIGN = c_AUX_SIGN;
	}

	public String getD_TD_BACK() {
		return d_TD_BACK;
	}

	public void setD_TD_BACK(String d_TD_BACK) {
		this.d_TD_BACK = d_TD_BACK;
	}

	public String getD_INS_BEGIN() {
		return d_INS_BEGIN;
	}

	public void setD_INS_BEGIN(String d_INS_BEGIN) {
		this.d_INS_BEGIN = d_INS_BEGIN;
	}

	public String getC_PORT_CODE_SUB() {
		return c_PORT_CODE_SUB;
	}

	public void setC_PORT_CODE_SUB(String c_PORT_CODE_SUB) {
		this.c_PORT_CODE_SUB = c_PORT_CODE_SUB;
	}

	public String getC_BZ() {
		return c_BZ;
	}

	public void setC_BZ(String c_BZ) {
		this.c_BZ = c_BZ;
	}

	public String getC_DSFZH() {
		return c_DSFZH;
	}

	public void setC_DSFZH(String c_DSFZH) {
		this.c_DSFZH = c_DSFZH;
	}

	public String getC_FX_CODE() {
		return c_FX_CODE;
	}

	public void setC_FX_CODE(String c_FX_CODE) {
		this.c_FX_CODE = c_FX_CODE;
	}

	/**
	 * Returns the text as stored. Despite the rate-like name, it is one of the D_ properties.
	 */
	public String getD_EXCHANGE_RATE() {
		return d_EXCHANGE_RATE;
	}

	public void setD_EXCHANGE_RATE(String d_EXCHANGE_RATE) {
		this.d_EXCHANGE_RATE = d_EXCHANGE_RATE;
	}

	public String getC_FX_ORG() {
		return c_FX_ORG;
	}

	public void setC_FX_ORG(String c_FX_ORG) {
		this.c_FX_ORG = c_FX_ORG;
	}

	public String getC_BDQPX() {
		return c_BDQPX;
	}

	public void setC_BDQPX(String c_BDQPX) {
		this.c_BDQPX = c_BDQPX;
	}

	public String getC_REVOKE_BY() {
		return c_REVOKE_BY;
	}

	public void setC_REVOKE_BY(String c_REVOKE_BY) {
		this.c_REVOKE_BY = c_REVOKE_BY;
	}

	public String getC_REVOKE_TIME() {
		return c_REVOKE_TIME;
	}

	public void setC_REVOKE_TIME(String c_REVOKE_TIME) {
		this.c_REVOKE_TIME = c_REVOKE_TIME;
	}

	public String getC_REVOKE_DESC() {
		return c_REVOKE_DESC;
	}

	public void setC_REVOKE_DESC(String c_REVOKE_DESC) {
		this.c_REVOKE_DESC = c_REVOKE_DESC;
	}

	public String getC_CREATE_FEE() {
		return c_CREATE_FEE;
	}

	public void setC_CREATE_FEE(String c_CREATE_FEE) {
		this.c_CREATE_FEE = c_CREATE_FEE;
	}

	public String getC_VIR_SEC_CODE() {
		return c_VIR_SEC_CODE;
	}

	public void setC_VIR_SEC_CODE(String c_VIR_SEC_CODE) {
		this.c_VIR_SEC_CODE = c_VIR_SEC_CODE;
	}

	public String getC_DEVALUE_STAGE() {
		return c_DEVALUE_STAGE;
	}

	public void setC_DEVALUE_STAGE(String c_DEVALUE_STAGE) {
		this.c_DEVALUE_STAGE = c_DEVALUE_STAGE;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getN_PAWN_MONEY() {
		return n_PAWN_MONEY;
	}

	public void setN_PAWN_MONEY(String n_PAWN_MONEY) {
		this.n_PAWN_MONEY = n_PAWN_MONEY;
	}

	public String getD_WBCJRQ() {
		return d_WBCJRQ;
	}

	public void setD_WBCJRQ(String d_WBCJRQ) {
		this.d_WBCJRQ = d_WBCJRQ;
	}

	/**
	 * Returns the held list itself, so changes made through it show in this trade. Null when no
	 * fee lines were set.
	 */
	public List<IvtTradeFee> getTradeFee() {
		return tradeFee;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here.
	 */
	public void setTradeFee(List<IvtTradeFee> tradeFee) {
		this.tradeFee = tradeFee;
	}

	/**
	 * Null until setTradeCha is called.
	 */
	public TradeCha getTradeCha() {
		return tradeCha;
	}

	public void setTradeCha(TradeCha tradeCha) {
		this.tradeCha = tradeCha;
	}

	/**
	 * Returns the held collateral list or null; no copy is made.
	 */
	public List<Collateral> getCollateral() {
		return collateral;
	}

	public void setCollateral(List<Collateral> collateral) {
		this.collateral = collateral;
	}

	/**
	 * Returns null unless setAvtInfo was called with an object.
	 */
	public AvtInfo getAvtInfo() {
		return avtInfo;
	}

	public void setAvtInfo(AvtInfo avtInfo) {
		this.avtInfo = avtInfo;
	}

	/**
	 * Returns the held rate list or null, without copying.
	 */
	public List<HgRateInfo> getListHgRate() {
		return listHgRate;
	}

	public void setListHgRate(List<HgRateInfo> listHgRate) {
		this.listHgRate = listHgRate;
	}

	/**
	 * Returns the held interest list or null, without copying.
	 */
	public List<InterestToAcc> getListInterest() {
		return listInterest;
	}

	public void setListInterest(List<InterestToAcc> listInterest) {
		this.listInterest = listInterest;
	}

	/**
	 * Returns the held purchase date list or null, without copying.
	 */
	public List<PurchaseDate> getPurchaseDateList() {
		return purchaseDateList;
	}

	/**
	 * Keeps the given list, null included.
	 */
	public void setPurchaseDateList(List<PurchaseDate> purchaseDateList) {
		this.purchaseDateList = purchaseDateList;
	}

}
