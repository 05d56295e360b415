/*
 * Maps each constant to a database column name, which toString returns, so putting a constant into
 * a SQL string yields the column rather than the constant's own name; constants declared with an
 * empty value yield an empty string.
 */
package com.brabelor.dayf.econfim.dao;

public enum EConfirmColumnName {
    c_PORT_CODE("C_PORT_CODE"), //组合代码
    d_BIZ_DATE("D_BIZ_DATE"),  //业务日期
    c_BIZ_CLR(""),
    c_BIZ_CLR_DESC(""),
    c_BIZ_ACT(""),
    c_BIZ_ACT_DESC(""),
    c_BIZ_REP(""),
    c_BIZ_REP_DESC(""),
    c_BIZ_CFM(""),
    c_BIZ_CLS("C_BIZ_CLS"), //分类
    c_BIZ_ITEM("C_BIZ_ITEM"), //事项
    c_EXECUTE("C_EXECUTE"), //状态
    modifier("C_UPDATE_BY"), //更新用户
    modifyDate("C_UPDATE_TIME"), //更新时间
    startUseDate(""),
    endUseDate(""),
    id("C_IDEN"), //唯一标识
    n_GZ_ZCJZ(""),
    n_CW_ZCJZ(""),
    n_JZCE(""),
    c_ASS_CODE(""), //资产代码
    c_DAT_CODE(""), //数据来源
    c_ORG_CODE(""), //机构代码
    c_JR_STATUS(""),
    c_GZ_STATUS(""), //估值通道
    c_LX_STATUS(""),
    c_JX_STATUS(""),
    operator("C_CHECK_BY"), //复核人
    auditDate("C_CHECK_TIME"), //复核时间
    auditState("N_CHECK_STATE");



    private String value;
    
    private EConfirmColumnName(String value) {
        this.value = value;
    }
    
    /**
     * Returns the mapped column text, not name(); use name() to get the identifier such as
     * c_PORT_CODE.
     */
    public String toString() {
        return value.toString();
    }
}
