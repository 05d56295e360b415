/*
 * One performance-fee history row, keyed by portfolio code, portfolio class code, algorithm code
 * and date. Index high, unit value, asset value and cumulative unit fee each come as a
 * previous-day and current-day pair, beside the day's accrued fee. Every BigDecimal field starts
 * at BigDecimal.ZERO, so an unset amount reads as zero rather than null; String and Date fields
 * start null. The getters and setters pass values straight through with no checks. Audit fields
 * are inherited from AuditableParamPojo.
 */
package com.brabelor.para.ao.ferform.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The previous-day fields (suffix _PRE) and the current-day fields are set independently; nothing
 * here keeps a pair consistent.
 */
public class PerformHisty extends AuditableParamPojo {
	private static final long serialVersionUID = -970491205125631878L;
	/**
	   * 组合代码
	   */
	  private String c_PORT_CODE;
	  /**
	   * 组合群代码
	   */
	  private String c_PORT_CLS_CODE;
	  /**
	   * 绩效分析代码
	   */
	  private String c_ALGO_CODE;
	  /**
	   * 日期
	   */
	  private java.util.Date d_DATE;
	  /**
	   * 前日指数最高价
	   */
	  private BigDecimal n_HIGH_LEVEL_PRE = BigDecimal.ZERO;
	  /**
	   * 指数最高价
	   */
	  private BigDecimal n_HIGH_LEVEL = BigDecimal.ZERO;
	  /**
	   * 指数涨跌幅
	   */
	  private BigDecimal n_RATIO = BigDecimal.ZERO;
	  /**
	   * 增发份数
	   */
	  private BigDecimal n_MONEY = BigDecimal.ZERO;
	  /**
	   * 赎回份数
	   */
	  private BigDecimal n_AMOUNT = BigDecimal.ZERO;
	  /**
	   * 前日单位净值
	   */
	  private BigDecimal n_UNIT_PRE = BigDecimal.ZERO;
	  
	  /**
	   * 前日单位累计业绩报酬
	   */
	  private BigDecimal n_UNIT_CUM_PRE = BigDecimal.ZERO;
	  /**
	   * 前日资产净值
	   */
	  private BigDecimal n_ASSET_PRE = BigDecimal.ZERO;
	  /**
	   * 单位净值
	   */
	  private BigDecimal n_UNIT = BigDecimal.ZERO;
	  /**
	   * 资产净值
	   */
	  private BigDecimal n_ASSET = BigDecimal.ZERO;
	  
	  /**
	   * 单位累计业绩报酬
	   */
	  private BigDecimal n_UNIT_CUM = BigDecimal.ZERO;
	  
	  /**
	   * 当日业绩报酬计提金额
	   */
	  private BigDecimal n_PERFORM = BigDecimal.ZERO;
	  /**
	   * 描述
	   */
	  private String c_DESC;
	  /**
	   * 业绩报酬交易状态
	   */
	  private String c_DEAL_STATE;
	  /**
	   * 正常计提
	   */
	  private String c_NORMAL_PROVISION;
	  
	/**
	 * c_DEAL_STATE and c_NORMAL_PROVISION are free strings; no allowed values are checked on get
	 * or set.
	 */
	public String getC_DEAL_STATE() {
		return c_DEAL_STATE;
	}
	public void setC_DEAL_STATE(String c_DEAL_STATE) {
		this.c_DEAL_STATE = c_DEAL_STATE;
	}
	public String getC_NORMAL_PROVISION() {
		return c_NORMAL_PROVISION;
	}
	public void setC_NORMAL_PROVISION(String c_NORMAL_PROVISION) {
		this.c_NORMAL_PROVISION = c_NORMAL_PROVISION;
	}

	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}
	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}
	/**
	 * The stored Date object itself is returned, so a caller that mutates it changes this record's
	 * date.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}
	/**
	 * The caller's Date is kept by reference, not copied.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}
	public BigDecimal getN_HIGH_LEVEL_PRE() {
		return n_HIGH_LEVEL_PRE;
	}
	/**
	 * Like every BigDecimal setter here, this accepts null and so replaces the ZERO default; code
	 * doing arithmetic on the getters must then handle null.
	 */
	public void setN_HIGH_LEVEL_PRE(BigDecimal n_HIGH_LEVEL_PRE) {
		this.n_HIGH_LEVEL_PRE = n_HIGH_LEVEL_PRE;
	}
	public BigDecimal getN_HIGH_LEVEL() {
		return n_HIGH_LEVEL;
	}
	public void setN_HIGH_LEVEL(BigDecimal n_HIGH_LEVEL) {
		this.n_HIGH_LEVEL = n_HIGH_LEVEL;
	}
	public BigDecimal getN_RATIO() {
		return n_RATIO;
	}
	public void setN_RATIO(BigDecimal n_RATIO) {
		this.n_RATIO = n_RATIO;
	}
	public BigDecimal getN_MONEY() {
		return n_MONEY;
	}
	public void setN_MONEY(BigDecimal n_MONEY) {
		this.n_MONEY = n_MONEY;
	}
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}
	public BigDecimal getN_UNIT_PRE() {
		return n_UNIT_PRE;
	}
	public void setN_UNIT_PRE(BigDecimal n_UNIT_PRE) {
		this.n_UNIT_PRE = n_UNIT_PRE;
	}
	
	public BigDecimal getN_ASSET_PRE() {
		return n_ASSET_PRE;
	}
	public void setN_ASSET_PRE(BigDecimal n_ASSET_PRE) {
		this.n_ASSET_PRE = n_ASSET_PRE;
	}
	public BigDecimal getN_UNIT() {
		return n_UNIT;
	}
	public void setN_UNIT(BigDecimal n_UNIT) {
		this.n_UNIT = n_UNIT;
	}
	public BigDecimal getN_ASSET() {
		return n_ASSET;
	}
	public void setN_ASSET(BigDecimal n_ASSET) {
		this.n_ASSET = n_ASSET;
	}
	/**
	 * The day's accrued fee; it defaults to ZERO when never set.
	 */
	public BigDecimal getN_PERFORM() {
		return n_PERFORM;
	}
	public void setN_PERFORM(BigDecimal n_PERFORM) {
		this.n_PERFORM = n_PERFORM;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public BigDecimal getN_UNIT_CUM_PRE() {
		return n_UNIT_CUM_PRE;
	}
	public void setN_UNIT_CUM_PRE(BigDecimal n_UNIT_CUM_PRE) {
		this.n_UNIT_CUM_PRE = n_UNIT_CUM_PRE;
	}
	public BigDecimal getN_UNIT_CUM() {
		return n_UNIT_CUM;
	}
	public void setN_UNIT_CUM(BigDecimal n_UNIT_CUM) {
		this.n_UNIT_CUM = n_UNIT_CUM;
	}

}
