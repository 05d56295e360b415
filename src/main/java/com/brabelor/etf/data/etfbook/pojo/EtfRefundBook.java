package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 退款
 */
public class EtfRefundBook extends BasePojo{

	/**
	 * Fixed serialization identifier; changing it breaks reading earlier serialized instances.
	 */
	private static final long serialVersionUID = 2704903198179906157L;
	
	/**
	 * 分类
	 * 1：垫资  2：成本  3：收益 -1:汇总
	 */
	int mark = 0;
	
    /**
     * 实收实付日期
     */
    String d_REF = "";
	
	/**
	 * 以组合货币计的替代金额(替代余额)
	 */
	BigDecimal n_REPL_PORT = BigDecimal.ZERO;
	

	public int getMark() {
		return mark;
	}

	/**
	 * Accepts any int; the listed categories are not enforced, and the default 0 is none of them.
	 */
	public void setMark(int mark) {
		this.mark = mark;
	}
	
	public String getD_REF() {
		return d_REF;
	}

	public void setD_REF(String d_REF) {
		this.d_REF = d_REF;
	}

	/**
	 * @return the n_REPL_PORT
	 */
	public BigDecimal getN_REPL_PORT() {
		return n_REPL_PORT;
	}

	/**
	 * @param n_REPL_PORT the n_REPL_PORT to set
	 */
	public void setN_REPL_PORT(BigDecimal n_REPL_PORT) {
		this.n_REPL_PORT = n_REPL_PORT;
	}


	
}
