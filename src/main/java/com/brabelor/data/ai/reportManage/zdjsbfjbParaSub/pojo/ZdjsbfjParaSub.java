/*
 * Holds one market and security-type row of a minimum settlement reserve parameter set, linked to
 * its parent by c_IDEN_RELA and carrying two ratios. Texts start empty and the ratios start at
 * BigDecimal.ZERO.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 最低结算备付金参数的市场/品种比例（T_R_RM_ZDJSBFJB_PARA_RELA），列名见 ZdjsbfjPSubColumnName
 */
public class ZdjsbfjParaSub extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 关联标识（参数表 T_R_RM_ZDJSBFJB_PARA 的 C_IDEN） */
	private String c_IDEN_RELA = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 证券品种 */
	private String c_SEC_VAR_CODE = "";
	/** 最低结算备付金比例 */
	private BigDecimal n_RATIO_ZDJSBFJ = BigDecimal.ZERO;
	/** 债券回购比例 */
	private BigDecimal n_RATIO_ZQHG = BigDecimal.ZERO;

	/**
	 * Empty string until set, so an unlinked row reads as an empty link rather than null.
	 */
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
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

	public BigDecimal getN_RATIO_ZDJSBFJ() {
		return n_RATIO_ZDJSBFJ;
	}

	/**
	 * Stores the ratio as given; no scale, range or null check is applied, so a null replaces the
	 * ZERO default.
	 */
	public void setN_RATIO_ZDJSBFJ(BigDecimal n_RATIO_ZDJSBFJ) {
		this.n_RATIO_ZDJSBFJ = n_RATIO_ZDJSBFJ;
	}

	public BigDecimal getN_RATIO_ZQHG() {
		return n_RATIO_ZQHG;
	}

	public void setN_RATIO_ZQHG(BigDecimal n_RATIO_ZQHG) {
		this.n_RATIO_ZQHG = n_RATIO_ZQHG;
	}
}
