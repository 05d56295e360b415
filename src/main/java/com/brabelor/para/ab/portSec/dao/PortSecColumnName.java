/*
 * Enum of port security record fields, each carrying its table column name; toString yields that
 * column name instead of the constant's own name.
 */
package com.brabelor.para.ab.portSec.dao;

/**
 * 组合证券
 * 基金组合证券
 */
public enum PortSecColumnName {

    c_PORT_CODE("C_PORT_CODE"), //组合代码
    c_PORT_CLS_CODE("C_PORT_CLS_CODE")
    ,c_SEC_CODE("C_SEC_CODE")
    ,c_INDEX_CODE("C_INDEX_CODE")
    ,c_PORT_CODE_MAP("C_PORT_CODE_MAP")
    ,c_DV_MAP_TYPE("C_DV_MAP_TYPE")
    ,c_PARA_VALUE("C_PARA_VALUE")
    ,c_DV_DATE_TYPE("C_DV_DATE_TYPE")
    ,c_HDAY_CODE("C_HDAY_CODE")
    ,c_DESC("C_DESC")
    ,c_DV_HDAY_PROCESS("C_DV_HDAY_PROCESS")
    ,c_ISENABLE("C_ISENABLE")
    , id("C_IDEN") //主键id
    , endUseDate("D_END") //删除日期
    , startUseDate("D_BEGIN") //记录生成日期
    , operator("C_CHECK_BY") //审核人
    , auditDate("C_CHECK_TIME") //审核日期
    , modifier("C_UPDATE_BY") //更新用户
    , modifyDate("C_UPDATE_TIME") //更新日期
    , auditState("N_CHECK_STATE") //审核状态

    ;


    /**
     * Column name this constant stands for, set once by the constructor.
     */
    private String value;

    //value存储值
    PortSecColumnName(String value) {
        this.value = value;
    }

    /**
     * Returns the column name, so concatenation or String.valueOf on id gives C_IDEN rather than
     * id.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
