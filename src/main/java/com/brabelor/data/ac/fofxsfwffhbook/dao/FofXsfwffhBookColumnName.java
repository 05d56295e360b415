package com.brabelor.data.ac.fofxsfwffhbook.dao;

/**
 * 数据表字段列枚举
 **/
public enum FofXsfwffhBookColumnName {

    /**
     * Constant names are the property names looked up by getColumnNameByProperty; the string is
     * the database column, so renaming a constant breaks that lookup.
     */
    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),//产品代码
    c_SEC_CODE("C_SEC_CODE"),//产品名称
    d_TRADE("D_TRADE"),//交易日期
    d_SZJZ_DATE("D_SZJZ_DATE"),//市值基准日期
    n_SEC_VALUE("N_SEC_VALUE"),//产品总份额
    n_SALE_FEE_RATE("N_SALE_FEE_RATE"),//产品销售服务费率
    n_SALE_FEE_VALUE("N_SALE_FEE_VALUE"),//应计提服务费
    c_BILL_BASE_DATE("C_BILL_BASE_DATE"),//账单基准日期
    n_BILL_EFFECTIVE_DAYS("N_BILL_EFFECTIVE_DAYS"),//账单有效天数
    n_FLAG("N_FLAG"),//金堂是否存在
    n_FLAG_FH("N_FLAG_FH"),//是否复核
    c_DESC("C_DESC"),//备注信息

    /**
     * 固定字段
     */
    operator("C_CHECK_BY"),//审核人
    auditDate("C_CHECK_TIME"),//审核时间
    modifier("C_UPDATE_BY"), //修改人
    modifyDate("C_UPDATE_TIME"), //最近修改时间
    auditState("N_CHECK_STATE"); //审核状态

    private String value;

    public String toString() {
        return value.toString();
    }

    FofXsfwffhBookColumnName(String value){
        this.value = value;
    }
}
