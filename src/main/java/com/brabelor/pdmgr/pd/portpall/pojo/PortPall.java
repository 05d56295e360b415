/*
 * Carries one parallel-portfolio row, on top of the audit fields of AuditableParamPojo. The row
 * pairs a main portfolio code with a parallel code and holds a valuation method and begin and end
 * dates. The dates are kept as yyyy-MM-dd strings rather than Date values. Every field starts
 * null, and the accessors pass values through with no format check on the date strings.
 */
package com.brabelor.pdmgr.pd.portpall.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 并行组合（T_P_AB_PORT_PALL）
 */
public class PortPall extends AuditableParamPojo {

    private String c_PORT_CODE;  // 主组合代码
    private String d_BEGAIN;  // 起用日期 yyyy-MM-dd
    private String d_END;  // 到期日期 yyyy-MM-dd
    private String c_PORT_CODE_PALL;  // 并行组合代码
    private String c_VALUE_METHOD;  // 估值方法
    private String c_ACT_ITEMS;  // 工作流关联的记录标识

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getD_BEGAIN() {
        return d_BEGAIN;
    }

    public void setD_BEGAIN(String d_BEGAIN) {
        this.d_BEGAIN = d_BEGAIN;
    }

    public String getD_END() {
        return d_END;
    }

    public void setD_END(String d_END) {
        this.d_END = d_END;
    }

    public String getC_PORT_CODE_PALL() {
        return c_PORT_CODE_PALL;
    }

    public void setC_PORT_CODE_PALL(String c_PORT_CODE_PALL) {
        this.c_PORT_CODE_PALL = c_PORT_CODE_PALL;
    }

    public String getC_VALUE_METHOD() {
        return c_VALUE_METHOD;
    }

    public void setC_VALUE_METHOD(String c_VALUE_METHOD) {
        this.c_VALUE_METHOD = c_VALUE_METHOD;
    }

    public String getC_ACT_ITEMS() {
        return c_ACT_ITEMS;
    }

    public void setC_ACT_ITEMS(String c_ACT_ITEMS) {
        this.c_ACT_ITEMS = c_ACT_ITEMS;
    }
}
