/*
 * Holds one record whose fields mirror columns such as those SecEquService reads from
 * T_D_MP_SEC_EQU, each field paired with a plain getter and setter for add, update and query.
 * Every field starts as an empty string, so an unset property reads as "" rather than null.
 * Numeric (N_) and date (D_) columns are kept as text too, so parsing and formatting fall to
 * whoever reads or writes the object.
 */
package com.brabelor.data.mp.secequ.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * @class SecEqu
 * @brief 增、改、查 POJO类
 */
public class SecEqu extends AuditableParamPojo {
	// 日期匹配标识
	private String c_DATA_IDF = ""; // 对应数据库字段：C_DATA_IDF

	// 转股npj/转股zh
	private String c_EQU_CLS = ""; // 对应数据库字段：C_EQU_CLS

	// 证券代码
	private String c_SEC_CODE = ""; // 对应数据库字段：C_SEC_CODE

	/**
	 * getEquPriceOnSeczczr in SecEquService matches this column against its second security code,
	 * and C_SEC_CODE against the first; the two together pick the record.
	 */
	private String c_SEC_CODE_TAG = ""; // 对应数据库字段：C_SEC_CODE_TAG

	private String c_SEC_CODE_TMP = ""; // 对应数据库字段：C_SEC_CODE_TMP

	// DTSC/DEAS
	private String c_DS_CODE = ""; // 对应数据库字段：C_DS_CODE

	private String c_ZS_CODE = ""; // 对应数据库字段：C_ZS_CODE

	// 转股比例
	private String n_EQU_RATIO_PT = ""; // 对应数据库字段：N_EQU_RATIO_PT

	/**
	 * Like N_EQU_RATIO_PT above, this numeric column is held as a String, so parse it before
	 * comparing: as text, "10" sorts before "9".
	 */
	private String n_EQU_RATIO_AT = ""; // 对应数据库字段：N_EQU_RATIO_AT

	// NPJ价 CB_D 转股价
	private String n_PRICE_PLAC = ""; // 对应数据库字段：N_PRICE_PLAC

	// 货币
	private String c_DC_CODE = ""; // 对应数据库字段：C_DC_CODE

	// 波动、年期
	private String c_DV_VAR_DUR = ""; // 对应数据库字段：C_DV_VAR_DUR

	private String c_DV_CODE = ""; // 对应数据库字段：C_DV_CODE

	// 登记日MDSM 权益登记日
	private String d_REG = ""; // 对应数据库字段：D_REG

	// NPJ日 FDSM 除权日
	private String d_FINAL = ""; // 对应数据库字段：D_FINAL

	// NBQFSRQ ODSM 派息日
	private String d_EXR = ""; // 对应数据库字段：D_EXR

	/**
	 * Date columns such as this one are plain strings here, so their format is whatever the caller
	 * writes. SecEquService binds D_REG as a SQL date in its own query and does not read this
	 * object.
	 */
	private String d_ANNC = ""; // 对应数据库字段：D_ANNC

	// 派发类别
	private String c_DTA_CODE = ""; // 对应数据库字段：C_DTA_CODE

	private String c_MKT_CODE = ""; // 对应数据库字段：C_MKT_CODE

	private String c_JW_CODE = ""; // 对应数据库字段：C_JW_CODE

	private String c_DESC = ""; // 对应数据库字段：C_DESC

	// 证券标识码
	private String c_SEC_ISIN_CODE = ""; // 对应数据库字段：C_SEC_ISIN_CODE

	// 补零位数
	private String n_BLWS = ""; // 对应数据库字段：N_BLWS

	// 分红配股
	private String c_DV_SRC = ""; // 对应数据库字段：C_DV_SRC

	/**
	 * Kept at 1, so Java serialization does not reject a stream over a UID mismatch. Incompatible
	 * field changes can still break reading older data.
	 */
	private static final long serialVersionUID = 1L;

	public String getC_DV_SRC() {
		return c_DV_SRC;
	}

	/**
	 * Setters store the argument as given, with no trimming or null check. Passing null therefore
	 * replaces the empty-string default with null.
	 */
	public void setC_DV_SRC(String c_DV_SRC) {
		this.c_DV_SRC = c_DV_SRC;
	}

	public String getN_BLWS() {
		return n_BLWS;
	}

	public void setN_BLWS(String n_BLWS) {
		this.n_BLWS = n_BLWS;
	}

	public String getC_EQU_CLS() {
		return c_EQU_CLS;
	}

	public void setC_EQU_CLS(String c_EQU_CLS) {
		this.c_EQU_CLS = c_EQU_CLS;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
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

	public String getC_SEC_CODE_TMP() {
		return c_SEC_CODE_TMP;
	}

	public void setC_SEC_CODE_TMP(String c_SEC_CODE_TMP) {
		this.c_SEC_CODE_TMP = c_SEC_CODE_TMP;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getN_EQU_RATIO_PT() {
		return n_EQU_RATIO_PT;
	}

	public void setN_EQU_RATIO_PT(String n_EQU_RATIO_PT) {
		this.n_EQU_RATIO_PT = n_EQU_RATIO_PT;
	}

	public String getN_EQU_RATIO_AT() {
		return n_EQU_RATIO_AT;
	}

	public void setN_EQU_RATIO_AT(String n_EQU_RATIO_AT) {
		this.n_EQU_RATIO_AT = n_EQU_RATIO_AT;
	}

	public String getN_PRICE_PLAC() {
		return n_PRICE_PLAC;
	}

	public void setN_PRICE_PLAC(String n_PRICE_PLAC) {
		this.n_PRICE_PLAC = n_PRICE_PLAC;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_DV_CODE() {
		return c_DV_CODE;
	}

	public void setC_DV_CODE(String c_DV_CODE) {
		this.c_DV_CODE = c_DV_CODE;
	}

	public String getD_REG() {
		return d_REG;
	}

	public void setD_REG(String d_REG) {
		this.d_REG = d_REG;
	}

	public String getD_FINAL() {
		return d_FINAL;
	}

	public void setD_FINAL(String d_FINAL) {
		this.d_FINAL = d_FINAL;
	}

	public String getD_EXR() {
		return d_EXR;
	}

	public void setD_EXR(String d_EXR) {
		this.d_EXR = d_EXR;
	}

	public String getD_ANNC() {
		return d_ANNC;
	}

	public void setD_ANNC(String d_ANNC) {
		this.d_ANNC = d_ANNC;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	/**
	 * Static accessor for the serialization constant. It returns 1 and does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_ZS_CODE() {
		return c_ZS_CODE;
	}

	public void setC_ZS_CODE(String c_ZS_CODE) {
		this.c_ZS_CODE = c_ZS_CODE;
	}

	public String getC_SEC_ISIN_CODE() {
		return c_SEC_ISIN_CODE;
	}

	public void setC_SEC_ISIN_CODE(String c_SEC_ISIN_CODE) {
		this.c_SEC_ISIN_CODE = c_SEC_ISIN_CODE;
	}

	public String getC_JW_CODE() {
		return c_JW_CODE;
	}

	public void setC_JW_CODE(String c_JW_CODE) {
		this.c_JW_CODE = c_JW_CODE;
	}
}
