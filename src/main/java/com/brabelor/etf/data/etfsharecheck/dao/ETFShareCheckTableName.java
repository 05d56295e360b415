/*
 * Maps the constant userInfo to the ETF share check table name, which toString returns.
 */
package com.brabelor.etf.data.etfsharecheck.dao;

public enum ETFShareCheckTableName {
    userInfo("T_D_ETF_SHARE_CHECK");
    private String value;
    ETFShareCheckTableName(String value){
        this.value = value;
    }
    public String toString(){
        return value.toString();
    }
}
