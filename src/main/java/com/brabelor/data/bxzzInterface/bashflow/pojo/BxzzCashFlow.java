/*
 * Holds one cash-flow mapping row (code, name, output node and port code) on top of the audit
 * fields inherited from AuditableParamPojo. Every field starts as an empty string, so getters
 * return "" rather than null until a setter stores null. BxzzBashFlowService clones this type to
 * turn one row with a '|'-joined port code into one row per port.
 */
package com.brabelor.data.bxzzInterface.bashflow.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class BxzzCashFlow extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 现金流code
	 */
	private String c_CASH_FLOW_CODE= "";
	
	/**
	 * 现金流名称
	 */
	private String c_CASH_FLOW_NAME= "";
	
	/**
     * 现金流输出节点
     */
    private String c_CASH_FLOW_OUT= "";
	
    /**
     * 产品代码
     */
    private String c_PORT_CODE= "";

	public String getC_CASH_FLOW_CODE() {
		return c_CASH_FLOW_CODE;
	}

	public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
		this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_CASH_FLOW_OUT() {
		return c_CASH_FLOW_OUT;
	}

	public void setC_CASH_FLOW_OUT(String c_CASH_FLOW_OUT) {
		this.c_CASH_FLOW_OUT = c_CASH_FLOW_OUT;
	}

	public String getC_CASH_FLOW_NAME() {
		return c_CASH_FLOW_NAME;
	}

	public void setC_CASH_FLOW_NAME(String c_CASH_FLOW_NAME) {
		this.c_CASH_FLOW_NAME = c_CASH_FLOW_NAME;
	}
	
}
