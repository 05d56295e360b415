/*
 * Plain bean: getters and setters pass values through unchecked, so a setter can store null over
 * the non-null defaults.
 */
package com.brabelor.data.ac.zqtTaTrade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * TA 销售数据（债券通, T_D_AC_SELL_TA_ZQT）: per portfolio, share class and trade date, the security and its
 * balance and the fixed, excess and equity income the day-end entity check (SyjzEntityOper) sums.
 */
public class SellTaZqt extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field name matches a ZQTTaColumnName constant, which the column lookup finds by
	 * Enum.valueOf; renaming one without the other makes that lookup throw
	 * IllegalArgumentException.
	 */
	private String c_PORT_CODE="";//组合代码
	private String c_PORT_CLS_CODE="";//分级代码
	/**
	 * The only field with no default: null until set.
	 */
	private Date d_TRADE;//交易日期
	private String c_SEC_CODE="";//证券代码
	/**
	 * Amounts start at BigDecimal.ZERO, so an unset amount reads as zero rather than null when
	 * summed or saved.
	 */
	private BigDecimal n_SEC_MONEY = BigDecimal.ZERO;//证券余额
	private BigDecimal n_GD_MONEY = BigDecimal.ZERO;//固定收益
	private BigDecimal n_DRCESY_MONEY = BigDecimal.ZERO;//当日超额收益
	private BigDecimal n_QY_MONEY = BigDecimal.ZERO;//权益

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

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public BigDecimal getN_SEC_MONEY() {
		return n_SEC_MONEY;
	}

	public void setN_SEC_MONEY(BigDecimal n_SEC_MONEY) {
		this.n_SEC_MONEY = n_SEC_MONEY;
	}

	public BigDecimal getN_GD_MONEY() {
		return n_GD_MONEY;
	}

	public void setN_GD_MONEY(BigDecimal n_GD_MONEY) {
		this.n_GD_MONEY = n_GD_MONEY;
	}

	public BigDecimal getN_DRCESY_MONEY() {
		return n_DRCESY_MONEY;
	}

	public void setN_DRCESY_MONEY(BigDecimal n_DRCESY_MONEY) {
		this.n_DRCESY_MONEY = n_DRCESY_MONEY;
	}

	public BigDecimal getN_QY_MONEY() {
		return n_QY_MONEY;
	}

	public void setN_QY_MONEY(BigDecimal n_QY_MONEY) {
		this.n_QY_MONEY = n_QY_MONEY;
	}
}
