/*
 * Maps the logical table key userInfo to the physical name T_D_OD_API, returned by toString.
 */
package com.brabelor.interbankApi.apiTrade.dao;

public enum ApiTradeTableName {

    userInfo("T_D_OD_API");

    private String value;

    private ApiTradeTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
