/*
 * Holds one row of security master data as bean properties on the framework's AuditableParamPojo,
 * so it also carries whatever that base class defines. Its own fields use several representations.
 * Most codes and names, and several dates, are Strings that default to "". Two dates are
 * java.util.Date. Numeric values are split between BigDecimal, int and double, and a few
 * n_-prefixed fields are Strings. Each getter returns its field as stored and each setter
 * overwrites it without validation, conversion or cross-field checks, so keeping related values
 * consistent is up to whoever fills the object.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 证券信息 (security master row, table T_P_SV_SEC_BASE and its kind tables)
 */
public class SecBase extends AuditableParamPojo {

	/**
	 * Pinned serialization id; changing it makes instances serialized under the old value
	 * unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Declared apart from the other fields and with its accessors at the end of the class; neither
	 * position changes its behaviour, and it works like any other String field.
	 */
	private String c_SJSSZQ = "";

	/**
	 * Each String field below starts as "", so one never set reads as "" rather than null. A
	 * setter can still store null, so code that treats "" as absent must also handle null.
	 */
	private String c_BANK_BRANCH = "";
	private String c_BANK_HEAD = "";
	private String c_BASE_DATE_TYPE = "";
	private String c_CREDIT_RATING = "";
	private String c_DC_CODE = "";
	private String c_DESC = "";
	private String c_DJPX_OPEN = "";
	private String c_DV_AI_EXPR = "";
	private String c_DV_AI_MOD = "";
	private String c_DV_ASSURE = "";
	private String c_DV_ISSUE = "";
	private String c_DV_PI_MOD = "";
	private String c_DV_QUT_MOD = "";
	private String c_DV_RIGHT = "";
	private String c_DV_RTA = "";
	private String c_DV_VAR_DUR = "";
	private String c_ETF_TYPE = "";
	private String c_EXPR_CODE = "";
	private String c_FINA_COMM = "";
	private String c_FX_CODE = "";
	private String c_GUAR_TYPE = "";
	private String c_ISSUERS_CODE = "";
	private String c_ISSUERS_NAME = "";
	private String c_JTJZ4STD_SETT = "";
	private String c_JZFS_CODE = "";
	private String c_MAIN_PROP = "";
	private String c_MKT_CODE = "";
	private String c_MKT_CODE_JC = "";
	private String c_ORG_CODE = "";
	private String c_ORG_NAME = "";
	private String c_PAY_DATE_TYPE = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TRG = "";
	private String c_SEC_ISIN_CODE = "";
	private String c_SEC_MKT_CODE = "";
	private String c_SEC_NAME = "";
	private String c_SEC_VAR_CLS = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SETT_ORG = "";
	private String c_TGR_CODE = "";
	private String c_TGR_NAME = "";
	/**
	 * d_AI_BEGIN, d_AI_END, d_END and d_SQAI_BEGIN are text, while d_OFF_LIST and d_TO_LIST are
	 * Date objects. Moving a value between the two kinds needs explicit formatting or parsing, and
	 * the text dates compare only as strings.
	 */
	private String d_AI_BEGIN = "";
	private String d_AI_END = "";
	private String d_END = "";
	/**
	 * Date fields start as null, not as some default date, so callers must check for null before
	 * using them.
	 */
	private Date d_OFF_LIST;
	private String d_SQAI_BEGIN = "";
	private Date d_TO_LIST;
	/**
	 * Although n_-prefixed, this is a String that defaults to "". Arithmetic needs parsing first,
	 * and parsing "" with BigDecimal or Double throws NumberFormatException.
	 */
	private String n_AMOUNT_HD = "";
	/**
	 * An int that starts at 0, so an unset value cannot be told apart from an explicit 0.
	 */
	private int n_BASE_DATE = 0;
	/**
	 * BigDecimal fields start as null rather than zero, so calling arithmetic on an unset one
	 * throws NullPointerException.
	 */
	private BigDecimal n_BLXS;
	private BigDecimal n_FV_IR;
	/**
	 * Kept as a String like n_AMOUNT_HD, so the same parsing caveat applies.
	 */
	private String n_FV_ISSUE = "";
	/**
	 * Has the same 0-means-unset ambiguity as n_BASE_DATE.
	 */
	private int n_JXTS = 0;
	private BigDecimal n_LOWER_LIMIT;
	/**
	 * Text, although n_PRICE_ISSUE beside it is BigDecimal; the two cannot be compared without
	 * converting this one.
	 */
	private String n_PRICE_FCR = "";
	private BigDecimal n_PRICE_ISSUE;
	private BigDecimal n_RATE;
	private BigDecimal n_RATIO;
	/**
	 * The double fields start at 0.0 and use binary floating point, unlike the BigDecimal fields.
	 * Combining the two kinds needs an explicit conversion such as BigDecimal.valueOf, and decimal
	 * fractions like 0.1 are not held exactly.
	 */
	private double n_TODAY_INTEREST;
	private BigDecimal n_UPPER_LIMIT;
	/**
	 * Has the same double caveats as n_TODAY_INTEREST.
	 */
	private double n_XSFWFL;

	public String getC_BANK_BRANCH() {
		return c_BANK_BRANCH;
	}

	public void setC_BANK_BRANCH(String c_BANK_BRANCH) {
		this.c_BANK_BRANCH = c_BANK_BRANCH;
	}

	public String getC_BANK_HEAD() {
		return c_BANK_HEAD;
	}

	public void setC_BANK_HEAD(String c_BANK_HEAD) {
		this.c_BANK_HEAD = c_BANK_HEAD;
	}

	public String getC_BASE_DATE_TYPE() {
		return c_BASE_DATE_TYPE;
	}

	public void setC_BASE_DATE_TYPE(String c_BASE_DATE_TYPE) {
		this.c_BASE_DATE_TYPE = c_BASE_DATE_TYPE;
	}

	public String getC_CREDIT_RATING() {
		return c_CREDIT_RATING;
	}

	public void setC_CREDIT_RATING(String c_CREDIT_RATING) {
		this.c_CREDIT_RATING = c_CREDIT_RATING;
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

	public String getC_DJPX_OPEN() {
		return c_DJPX_OPEN;
	}

	public void setC_DJPX_OPEN(String c_DJPX_OPEN) {
		this.c_DJPX_OPEN = c_DJPX_OPEN;
	}

	public String getC_DV_AI_EXPR() {
		return c_DV_AI_EXPR;
	}

	public void setC_DV_AI_EXPR(String c_DV_AI_EXPR) {
		this.c_DV_AI_EXPR = c_DV_AI_EXPR;
	}

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_ASSURE() {
		return c_DV_ASSURE;
	}

	public void setC_DV_ASSURE(String c_DV_ASSURE) {
		this.c_DV_ASSURE = c_DV_ASSURE;
	}

	public String getC_DV_ISSUE() {
		return c_DV_ISSUE;
	}

	public void setC_DV_ISSUE(String c_DV_ISSUE) {
		this.c_DV_ISSUE = c_DV_ISSUE;
	}

	public String getC_DV_PI_MOD() {
		return c_DV_PI_MOD;
	}

	public void setC_DV_PI_MOD(String c_DV_PI_MOD) {
		this.c_DV_PI_MOD = c_DV_PI_MOD;
	}

	public String getC_DV_QUT_MOD() {
		return c_DV_QUT_MOD;
	}

	public void setC_DV_QUT_MOD(String c_DV_QUT_MOD) {
		this.c_DV_QUT_MOD = c_DV_QUT_MOD;
	}

	public String getC_DV_RIGHT() {
		return c_DV_RIGHT;
	}

	public void setC_DV_RIGHT(String c_DV_RIGHT) {
		this.c_DV_RIGHT = c_DV_RIGHT;
	}

	public String getC_DV_RTA() {
		return c_DV_RTA;
	}

	public void setC_DV_RTA(String c_DV_RTA) {
		this.c_DV_RTA = c_DV_RTA;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_ETF_TYPE() {
		return c_ETF_TYPE;
	}

	public void setC_ETF_TYPE(String c_ETF_TYPE) {
		this.c_ETF_TYPE = c_ETF_TYPE;
	}

	public String getC_EXPR_CODE() {
		return c_EXPR_CODE;
	}

	public void setC_EXPR_CODE(String c_EXPR_CODE) {
		this.c_EXPR_CODE = c_EXPR_CODE;
	}

	public String getC_FINA_COMM() {
		return c_FINA_COMM;
	}

	public void setC_FINA_COMM(String c_FINA_COMM) {
		this.c_FINA_COMM = c_FINA_COMM;
	}

	public String getC_FX_CODE() {
		return c_FX_CODE;
	}

	public void setC_FX_CODE(String c_FX_CODE) {
		this.c_FX_CODE = c_FX_CODE;
	}

	public String getC_GUAR_TYPE() {
		return c_GUAR_TYPE;
	}

	public void setC_GUAR_TYPE(String c_GUAR_TYPE) {
		this.c_GUAR_TYPE = c_GUAR_TYPE;
	}

	public String getC_ISSUERS_CODE() {
		return c_ISSUERS_CODE;
	}

	public void setC_ISSUERS_CODE(String c_ISSUERS_CODE) {
		this.c_ISSUERS_CODE = c_ISSUERS_CODE;
	}

	public String getC_ISSUERS_NAME() {
		return c_ISSUERS_NAME;
	}

	public void setC_ISSUERS_NAME(String c_ISSUERS_NAME) {
		this.c_ISSUERS_NAME = c_ISSUERS_NAME;
	}

	public String getC_JTJZ4STD_SETT() {
		return c_JTJZ4STD_SETT;
	}

	public void setC_JTJZ4STD_SETT(String c_JTJZ4STD_SETT) {
		this.c_JTJZ4STD_SETT = c_JTJZ4STD_SETT;
	}

	public String getC_JZFS_CODE() {
		return c_JZFS_CODE;
	}

	public void setC_JZFS_CODE(String c_JZFS_CODE) {
		this.c_JZFS_CODE = c_JZFS_CODE;
	}

	public String getC_MAIN_PROP() {
		return c_MAIN_PROP;
	}

	public void setC_MAIN_PROP(String c_MAIN_PROP) {
		this.c_MAIN_PROP = c_MAIN_PROP;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_MKT_CODE_JC() {
		return c_MKT_CODE_JC;
	}

	public void setC_MKT_CODE_JC(String c_MKT_CODE_JC) {
		this.c_MKT_CODE_JC = c_MKT_CODE_JC;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_ORG_NAME() {
		return c_ORG_NAME;
	}

	public void setC_ORG_NAME(String c_ORG_NAME) {
		this.c_ORG_NAME = c_ORG_NAME;
	}

	public String getC_PAY_DATE_TYPE() {
		return c_PAY_DATE_TYPE;
	}

	public void setC_PAY_DATE_TYPE(String c_PAY_DATE_TYPE) {
		this.c_PAY_DATE_TYPE = c_PAY_DATE_TYPE;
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

	public String getC_SEC_CODE_TRG() {
		return c_SEC_CODE_TRG;
	}

	public void setC_SEC_CODE_TRG(String c_SEC_CODE_TRG) {
		this.c_SEC_CODE_TRG = c_SEC_CODE_TRG;
	}

	public String getC_SEC_ISIN_CODE() {
		return c_SEC_ISIN_CODE;
	}

	public void setC_SEC_ISIN_CODE(String c_SEC_ISIN_CODE) {
		this.c_SEC_ISIN_CODE = c_SEC_ISIN_CODE;
	}

	public String getC_SEC_MKT_CODE() {
		return c_SEC_MKT_CODE;
	}

	public void setC_SEC_MKT_CODE(String c_SEC_MKT_CODE) {
		this.c_SEC_MKT_CODE = c_SEC_MKT_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_SEC_VAR_CLS() {
		return c_SEC_VAR_CLS;
	}

	public void setC_SEC_VAR_CLS(String c_SEC_VAR_CLS) {
		this.c_SEC_VAR_CLS = c_SEC_VAR_CLS;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SETT_ORG() {
		return c_SETT_ORG;
	}

	public void setC_SETT_ORG(String c_SETT_ORG) {
		this.c_SETT_ORG = c_SETT_ORG;
	}

	public String getC_TGR_CODE() {
		return c_TGR_CODE;
	}

	public void setC_TGR_CODE(String c_TGR_CODE) {
		this.c_TGR_CODE = c_TGR_CODE;
	}

	public String getC_TGR_NAME() {
		return c_TGR_NAME;
	}

	public void setC_TGR_NAME(String c_TGR_NAME) {
		this.c_TGR_NAME = c_TGR_NAME;
	}

	public String getD_AI_BEGIN() {
		return d_AI_BEGIN;
	}

	public void setD_AI_BEGIN(String d_AI_BEGIN) {
		this.d_AI_BEGIN = d_AI_BEGIN;
	}

	public String getD_AI_END() {
		return d_AI_END;
	}

	public void setD_AI_END(String d_AI_END) {
		this.d_AI_END = d_AI_END;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}

	/**
	 * Returns the Date object held, not a copy, so a caller that mutates it changes this row too.
	 */
	public Date getD_OFF_LIST() {
		return d_OFF_LIST;
	}

	/**
	 * Stores the caller's Date reference, so later changes the caller makes to that Date show up
	 * here.
	 */
	public void setD_OFF_LIST(Date d_OFF_LIST) {
		this.d_OFF_LIST = d_OFF_LIST;
	}

	public String getD_SQAI_BEGIN() {
		return d_SQAI_BEGIN;
	}

	public void setD_SQAI_BEGIN(String d_SQAI_BEGIN) {
		this.d_SQAI_BEGIN = d_SQAI_BEGIN;
	}

	public Date getD_TO_LIST() {
		return d_TO_LIST;
	}

	public void setD_TO_LIST(Date d_TO_LIST) {
		this.d_TO_LIST = d_TO_LIST;
	}

	public String getN_AMOUNT_HD() {
		return n_AMOUNT_HD;
	}

	public void setN_AMOUNT_HD(String n_AMOUNT_HD) {
		this.n_AMOUNT_HD = n_AMOUNT_HD;
	}

	public int getN_BASE_DATE() {
		return n_BASE_DATE;
	}

	/**
	 * Takes a primitive int, so it cannot record null; the caller has to map an absent source
	 * value to some int.
	 */
	public void setN_BASE_DATE(int n_BASE_DATE) {
		this.n_BASE_DATE = n_BASE_DATE;
	}

	public BigDecimal getN_BLXS() {
		return n_BLXS;
	}

	/**
	 * Stores the reference as given, including null, with no scale or rounding applied. BigDecimal
	 * is immutable, so no other holder can change the shared value.
	 */
	public void setN_BLXS(BigDecimal n_BLXS) {
		this.n_BLXS = n_BLXS;
	}

	public BigDecimal getN_FV_IR() {
		return n_FV_IR;
	}

	public void setN_FV_IR(BigDecimal n_FV_IR) {
		this.n_FV_IR = n_FV_IR;
	}

	public String getN_FV_ISSUE() {
		return n_FV_ISSUE;
	}

	/**
	 * Stores the text unparsed, so a non-numeric value is only detected when some caller converts
	 * it.
	 */
	public void setN_FV_ISSUE(String n_FV_ISSUE) {
		this.n_FV_ISSUE = n_FV_ISSUE;
	}

	public int getN_JXTS() {
		return n_JXTS;
	}

	public void setN_JXTS(int n_JXTS) {
		this.n_JXTS = n_JXTS;
	}

	public BigDecimal getN_LOWER_LIMIT() {
		return n_LOWER_LIMIT;
	}

	/**
	 * No check ties this to n_UPPER_LIMIT, so a lower limit above the upper one is stored as
	 * given.
	 */
	public void setN_LOWER_LIMIT(BigDecimal n_LOWER_LIMIT) {
		this.n_LOWER_LIMIT = n_LOWER_LIMIT;
	}

	public String getN_PRICE_FCR() {
		return n_PRICE_FCR;
	}

	public void setN_PRICE_FCR(String n_PRICE_FCR) {
		this.n_PRICE_FCR = n_PRICE_FCR;
	}

	public BigDecimal getN_PRICE_ISSUE() {
		return n_PRICE_ISSUE;
	}

	public void setN_PRICE_ISSUE(BigDecimal n_PRICE_ISSUE) {
		this.n_PRICE_ISSUE = n_PRICE_ISSUE;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public BigDecimal getN_RATIO() {
		return n_RATIO;
	}

	public void setN_RATIO(BigDecimal n_RATIO) {
		this.n_RATIO = n_RATIO;
	}

	public double getN_TODAY_INTEREST() {
		return n_TODAY_INTEREST;
	}

	/**
	 * Accepts any double, including NaN and the infinities, without checks.
	 */
	public void setN_TODAY_INTEREST(double n_TODAY_INTEREST) {
		this.n_TODAY_INTEREST = n_TODAY_INTEREST;
	}

	public BigDecimal getN_UPPER_LIMIT() {
		return n_UPPER_LIMIT;
	}

	public void setN_UPPER_LIMIT(BigDecimal n_UPPER_LIMIT) {
		this.n_UPPER_LIMIT = n_UPPER_LIMIT;
	}

	public double getN_XSFWFL() {
		return n_XSFWFL;
	}

	public void setN_XSFWFL(double n_XSFWFL) {
		this.n_XSFWFL = n_XSFWFL;
	}

	public String getC_SJSSZQ() {
		return c_SJSSZQ;
	}

	public void setC_SJSSZQ(String c_SJSSZQ) {
		this.c_SJSSZQ = c_SJSSZQ;
	}
}
