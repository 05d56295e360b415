/*
 * Holds one summary row of asset statistics: a port, a stats date, and an account at a given
 * level, together with amount, cost, market value and valuation gain in both original and
 * portfolio currency. Every numeric amount starts at BigDecimal.ZERO, so an unset figure can be
 * added to without a null check. The date is text and the level and detail flag are plain ints
 * defaulting to 0.
 */
package com.brabelor.dayf.assetStats.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 汇总项资产统计数据：按科目级别汇总的估值表非明细科目行（T_R_FR_AST_ALL）
 */
public class AssetSumPojo extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";//组合代码
	/**
	 * The stats date is stored as text, so parsing or formatting it is the caller's job.
	 */
	private String d_ASTSTAT = "";//统计日期
	private int n_LEVEL;//科目级别
	private String c_KM_CODE = "";//科目代码
	private String c_KM_NAME = "";//科目名称
	/**
	 * An int flag that defaults to 0 when the setter is never called.
	 */
	private int n_DETAIL;//明细科目标志
	/**
	 * Starts at BigDecimal.ZERO rather than null, so sums such as getN_AMOUNT().add(x) work on a
	 * fresh object; a setter given null breaks that guarantee.
	 */
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;//数量
	private BigDecimal n_ORIG_COST = BigDecimal.ZERO;//原币成本
	private BigDecimal n_ORIG_MV = BigDecimal.ZERO;//原币市值
	private BigDecimal n_ORIG_IV = BigDecimal.ZERO;//原币估值增值
	/**
	 * Amounts come in original and portfolio currency pairs: ORIG for the original currency and
	 * PORT for the portfolio currency. Each pair holds cost, market value and valuation gain.
	 */
	private BigDecimal n_PORT_COST = BigDecimal.ZERO;//本位币成本
	private BigDecimal n_PORT_MV = BigDecimal.ZERO;//本位币市值
	private BigDecimal n_PORT_IV = BigDecimal.ZERO;//本位币估值增值

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_ASTSTAT() {
		return d_ASTSTAT;
	}

	public void setD_ASTSTAT(String d_ASTSTAT) {
		this.d_ASTSTAT = d_ASTSTAT;
	}

	public int getN_LEVEL() {
		return n_LEVEL;
	}

	public void setN_LEVEL(int n_LEVEL) {
		this.n_LEVEL = n_LEVEL;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public int getN_DETAIL() {
		return n_DETAIL;
	}

	public void setN_DETAIL(int n_DETAIL) {
		this.n_DETAIL = n_DETAIL;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	/**
	 * BigDecimal is immutable, so replacing the field is the only way to change the amount; adding
	 * on its own leaves the value untouched.
	 */
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_ORIG_COST() {
		return n_ORIG_COST;
	}

	public void setN_ORIG_COST(BigDecimal n_ORIG_COST) {
		this.n_ORIG_COST = n_ORIG_COST;
	}

	public BigDecimal getN_ORIG_MV() {
		return n_ORIG_MV;
	}

	public void setN_ORIG_MV(BigDecimal n_ORIG_MV) {
		this.n_ORIG_MV = n_ORIG_MV;
	}

	public BigDecimal getN_ORIG_IV() {
		return n_ORIG_IV;
	}

	public void setN_ORIG_IV(BigDecimal n_ORIG_IV) {
		this.n_ORIG_IV = n_ORIG_IV;
	}

	public BigDecimal getN_PORT_COST() {
		return n_PORT_COST;
	}

	public void setN_PORT_COST(BigDecimal n_PORT_COST) {
		this.n_PORT_COST = n_PORT_COST;
	}

	public BigDecimal getN_PORT_MV() {
		return n_PORT_MV;
	}

	public void setN_PORT_MV(BigDecimal n_PORT_MV) {
		this.n_PORT_MV = n_PORT_MV;
	}

	public BigDecimal getN_PORT_IV() {
		return n_PORT_IV;
	}

	public void setN_PORT_IV(BigDecimal n_PORT_IV) {
		this.n_PORT_IV = n_PORT_IV;
	}

}
