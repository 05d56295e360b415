/*
 * Maps enum constants to parallel portfolio column names and exposes each name through toString,
 * so a constant can be used wherever the column string is needed.
 */
package com.brabelor.pdmgr.pd.portpall.dao;

/**
 * 并行组合字段枚举类.未全部映射.
 */
public enum PortPallColumnName {
    /**
     * 流水号.
     */
    id("C_IDEN"),
    /**
     * 主组合代码.
     */
    c_PORT_CODE("C_PORT_CODE"), 
    /**
     * 起用日期.
     */
    d_BEGAIN("D_BEGAIN"),
    /**
     * 到期日期/失效.
     */
    d_END("D_END"),
    /**
     * 并行组合代码.
     */
    c_PORT_CODE_PALL("C_PORT_CODE_PALL"),
    /**
     * 估值方法.
     */
    c_VALUE_METHOD("C_VALUE_METHOD"),
    /**
     * 工作流关联的记录标识.
     */
    c_ACT_ITEMS("C_ACT_ITEMS"),
    /**
     * 复核人.
     */
    operator("C_CHECK_BY"),
    /**
     * 复核日期.
     */
    auditDate("C_CHECK_TIME"),
    /**
     * 修改人.
     */
    modifier("C_UPDATE_BY"),
    /**
     * 修改日期.
     */
    modifyDate("C_UPDATE_TIME"),
    /**
     * 复核状态.
     */
    auditState("N_CHECK_STATE"),
    /**
     * 启用日期.
     */
    startUseDate(""),
    /**
     * 停用日期.
     */
    endUseDate("");

    /**
     * Column name set once by the constructor and returned by toString.
     */
    private String value;

    /**
     * 枚举值.
     * 
     * @param value
     */
    private PortPallColumnName(String value) {
        this.value = value;
    }
    
    /**
     * 覆盖toString方法.
     * 返回枚举表示字符串.
     */
    @Override
    public String toString() {
        // Returns the mapped column text rather than the constant's name; for example, operator
        // yields C_CHECK_BY.
        return value.toString();
    }
}
