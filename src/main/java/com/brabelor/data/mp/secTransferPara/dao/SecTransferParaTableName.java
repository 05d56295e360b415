/*
 * Single-constant enum naming the transfer-parameter table; the SQL builder resolves it through
 * DBNameResolver.
 */
package com.brabelor.data.mp.secTransferPara.dao;

/**
 * 描述：获取表名
 */
public enum SecTransferParaTableName {

    secTransferPara("T_D_MP_SEC_TRANSFERPARA");
    
    private String value;
    
    private SecTransferParaTableName(String value){
        this.value = value;
    }
    
    @Override
    public String toString(){
        return value.toString();
    }

}
