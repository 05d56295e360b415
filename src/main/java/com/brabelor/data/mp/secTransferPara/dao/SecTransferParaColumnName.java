/*
 * Maps each property name of a transfer-parameter record to its database column; toString gives
 * the column, and valueOf on the property name finds the constant.
 */
package com.brabelor.data.mp.secTransferPara.dao;

/**
 * 描述： 证券代码转换参数字段的枚举类
 */
public enum SecTransferParaColumnName {
    /**
     * The id property maps to C_IDEN, the key that the update statements match on.
     */
    id ("C_IDEN") ,
    c_ITEM_CODE ("C_ITEM_CODE") ,
    c_ITEM_NAME ("C_ITEM_NAME") ,
    c_LOGICAL_JUDGMENT ("C_LOGICAL_JUDGMENT") ,
    c_ITEM_VALUE ("C_ITEM_VALUE");
    
    private String value;
    
    private SecTransferParaColumnName(String value){
        this.value = value;
    }
    @Override
    public String toString(){
        return value.toString();
    }
}
