/*
 * Holds one confirmation row as a mutable bean: 25 text fields defaulting to "" and three
 * BigDecimal fields that start as null. c_BIZ_CLR, c_BIZ_ACT, c_BIZ_REP, assetclear, valuation and
 * frAststat each have a _DESC partner, while c_BIZ_CFM stands alone. There are no computations;
 * every setter stores its argument as given.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 日终确认（T_E_CONFIRM）：组合某业务日期各业务类别的确认状态与净值核对；assetclear、valuation、FrAststat（及其_DESC）为各业务类别（ConfirmRes.BizCls）的确认结果及成功失败条数。
 */
public class EConfirm extends BasePojo {

	/**
	 * Java serialization checks this value against the serialized stream, so changing it breaks
	 * reading previously written instances.
	 */
	private static final long serialVersionUID = 1L;

	private String c_BIZ_CLS = "";

	private String c_BIZ_ITEM = "";

	private String c_EXECUTE = "";

	private String c_PORT_CODE = "";

	/**
	 * d_BIZ_DATE is text, unlike the BigDecimal fields below. Together with c_PORT_CODE it carries
	 * the same two values ConfirmRes combines in buildKey, but nothing here builds such a key.
	 */
	private String d_BIZ_DATE = "";

	private String c_ASS_CODE = "";

	private String c_DAT_CODE = "";

	/**
	 * c_GZ_STATUS, c_JR_STATUS, c_JX_STATUS and c_LX_STATUS are four independent text values, and
	 * no status is derived from another.
	 */
	private String c_GZ_STATUS = "";

	private String c_JR_STATUS = "";

	private String c_JX_STATUS = "";

	private String c_LX_STATUS = "";

	private String c_ORG_CODE = "";

	/**
	 * n_CW_ZCJZ, n_GZ_ZCJZ and n_JZCE have no initializer, so they are null until set, and callers
	 * comparing or adding them must check for null first. BigDecimal.equals also compares scale,
	 * so 1.0 and 1.00 are unequal there, while compareTo treats them as equal.
	 */
	private BigDecimal n_CW_ZCJZ;

	private BigDecimal n_GZ_ZCJZ;

	/**
	 * n_JZCE is stored on its own; nothing here computes it from n_CW_ZCJZ or n_GZ_ZCJZ.
	 */
	private BigDecimal n_JZCE;

	private String c_BIZ_CLR = "";

	private String c_BIZ_CLR_DESC = "";

	private String c_BIZ_ACT = "";

	private String c_BIZ_ACT_DESC = "";

	private String c_BIZ_REP = "";

	private String c_BIZ_REP_DESC = "";

	/**
	 * c_BIZ_CFM has no _DESC partner, unlike c_BIZ_CLR, c_BIZ_ACT and c_BIZ_REP.
	 */
	private String c_BIZ_CFM = "";

	private String assetclear = "";

	private String assetclear_DESC = "";

	private String valuation = "";

	private String valuation_DESC = "";

	/**
	 * The field is frAststat with a lower-case f, while the ConfirmRes.BizCls constant is
	 * FrAststat. Any code matching constant names to these fields must allow for that case
	 * difference.
	 */
	private String frAststat = "";

	private String frAststat_DESC = "";

	public String getC_BIZ_CLS() {
		return c_BIZ_CLS;
	}

	public void setC_BIZ_CLS(String c_BIZ_CLS) {
		this.c_BIZ_CLS = c_BIZ_CLS;
	}

	public String getC_BIZ_ITEM() {
		return c_BIZ_ITEM;
	}

	public void setC_BIZ_ITEM(String c_BIZ_ITEM) {
		this.c_BIZ_ITEM = c_BIZ_ITEM;
	}

	public String getC_EXECUTE() {
		return c_EXECUTE;
	}

	public void setC_EXECUTE(String c_EXECUTE) {
		this.c_EXECUTE = c_EXECUTE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_BIZ_DATE() {
		return d_BIZ_DATE;
	}

	public void setD_BIZ_DATE(String d_BIZ_DATE) {
		this.d_BIZ_DATE = d_BIZ_DATE;
	}

	public String getC_ASS_CODE() {
		return c_ASS_CODE;
	}

	public void setC_ASS_CODE(String c_ASS_CODE) {
		this.c_ASS_CODE = c_ASS_CODE;
	}

	public String getC_DAT_CODE() {
		return c_DAT_CODE;
	}

	public void setC_DAT_CODE(String c_DAT_CODE) {
		this.c_DAT_CODE = c_DAT_CODE;
	}

	public String getC_GZ_STATUS() {
		return c_GZ_STATUS;
	}

	public void setC_GZ_STATUS(String c_GZ_STATUS) {
		this.c_GZ_STATUS = c_GZ_STATUS;
	}

	public String getC_JR_STATUS() {
		return c_JR_STATUS;
	}

	public void setC_JR_STATUS(String c_JR_STATUS) {
		this.c_JR_STATUS = c_JR_STATUS;
	}

	public String getC_JX_STATUS() {
		return c_JX_STATUS;
	}

	public void setC_JX_STATUS(String c_JX_STATUS) {
		this.c_JX_STATUS = c_JX_STATUS;
	}

	public String getC_LX_STATUS() {
		return c_LX_STATUS;
	}

	public void setC_LX_STATUS(String c_LX_STATUS) {
		this.c_LX_STATUS = c_LX_STATUS;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public BigDecimal getN_CW_ZCJZ() {
		return n_CW_ZCJZ;
	}

	/**
	 * Stores the reference given, null included. BigDecimal is immutable, so the caller cannot
	 * change the stored value afterwards.
	 */
	public void setN_CW_ZCJZ(BigDecimal n_CW_ZCJZ) {
		this.n_CW_ZCJZ = n_CW_ZCJZ;
	}

	public BigDecimal getN_GZ_ZCJZ() {
		return n_GZ_ZCJZ;
	}

	public void setN_GZ_ZCJZ(BigDecimal n_GZ_ZCJZ) {
		this.n_GZ_ZCJZ = n_GZ_ZCJZ;
	}

	public BigDecimal getN_JZCE() {
		return n_JZCE;
	}

	public void setN_JZCE(BigDecimal n_JZCE) {
		this.n_JZCE = n_JZCE;
	}

	public String getC_BIZ_CLR() {
		return c_BIZ_CLR;
	}

	public void setC_BIZ_CLR(String c_BIZ_CLR) {
		this.c_BIZ_CLR = c_BIZ_CLR;
	}

	public String getC_BIZ_CLR_DESC() {
		return c_BIZ_CLR_DESC;
	}

	public void setC_BIZ_CLR_DESC(String c_BIZ_CLR_DESC) {
		this.c_BIZ_CLR_DESC = c_BIZ_CLR_DESC;
	}

	public String getC_BIZ_ACT() {
		return c_BIZ_ACT;
	}

	public void setC_BIZ_ACT(String c_BIZ_ACT) {
		this.c_BIZ_ACT = c_BIZ_ACT;
	}

	public String getC_BIZ_ACT_DESC() {
		return c_BIZ_ACT_DESC;
	}

	public void setC_BIZ_ACT_DESC(String c_BIZ_ACT_DESC) {
		this.c_BIZ_ACT_DESC = c_BIZ_ACT_DESC;
	}

	public String getC_BIZ_REP() {
		return c_BIZ_REP;
	}

	public void setC_BIZ_REP(String c_BIZ_REP) {
		this.c_BIZ_REP = c_BIZ_REP;
	}

	public String getC_BIZ_REP_DESC() {
		return c_BIZ_REP_DESC;
	}

	public void setC_BIZ_REP_DESC(String c_BIZ_REP_DESC) {
		this.c_BIZ_REP_DESC = c_BIZ_REP_DESC;
	}

	public String getC_BIZ_CFM() {
		return c_BIZ_CFM;
	}

	public void setC_BIZ_CFM(String c_BIZ_CFM) {
		this.c_BIZ_CFM = c_BIZ_CFM;
	}

	/**
	 * getAssetclear exposes a JavaBeans property called assetclear. The fields in this group lack
	 * the c_ prefix used by the rest of the class.
	 */
	public String getAssetclear() {
		return assetclear;
	}

	public void setAssetclear(String assetclear) {
		this.assetclear = assetclear;
	}

	public String getAssetclear_DESC() {
		return assetclear_DESC;
	}

	public void setAssetclear_DESC(String assetclear_DESC) {
		this.assetclear_DESC = assetclear_DESC;
	}

	public String getValuation() {
		return valuation;
	}

	public void setValuation(String valuation) {
		this.valuation = valuation;
	}

	public String getValuation_DESC() {
		return valuation_DESC;
	}

	public void setValuation_DESC(String valuation_DESC) {
		this.valuation_DESC = valuation_DESC;
	}

	public String getFrAststat() {
		return frAststat;
	}

	public void setFrAststat(String frAststat) {
		this.frAststat = frAststat;
	}

	public String getFrAststat_DESC() {
		return frAststat_DESC;
	}

	public void setFrAststat_DESC(String frAststat_DESC) {
		this.frAststat_DESC = frAststat_DESC;
	}
}
