/*
 * Holds one port-to-investment-account mapping as a bean: port code, account code and name, plus
 * an audit state that this class stores itself. The DAO fills it from result rows and reads it for
 * inserts.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 保险组合关联投资账户
 */
public class YmrsTzzhMap extends AuditableParamPojo {
    private static final long serialVersionUID = 1L;
    /**
     * 投资账户代码
     */
    private String c_INVEST_ACC_CODE="";
    /**
     * 投资账户名称
     */
    private String c_INVEST_ACC_NAME="";
    /**
     * 组合代码
     */
    private String c_PORT_CODE="";
    /**
     * 状态
     */
    private int auditState = 1;

    /**
     * Audit state defaults to 1 and lives in this class's own field, overriding the inherited
     * accessors. The string fields start empty rather than null.
     */
    @Override
    public int getAuditState() {
        return auditState;
    }

    @Override
    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public String getC_INVEST_ACC_CODE() {
        return c_INVEST_ACC_CODE;
    }

    public void setC_INVEST_ACC_CODE(String c_INVEST_ACC_CODE) {
        this.c_INVEST_ACC_CODE = c_INVEST_ACC_CODE;
    }

    public String getC_INVEST_ACC_NAME() {
        return c_INVEST_ACC_NAME;
    }

    public void setC_INVEST_ACC_NAME(String c_INVEST_ACC_NAME) {
        this.c_INVEST_ACC_NAME = c_INVEST_ACC_NAME;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }
}
