/*
 * Names two mapping tables; toString returns the table name, so a constant can be concatenated
 * straight into SQL.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.dao;

public enum YmrsTzzhTableName{
    userInfo("T_D_YMRS_TZZH"),
    recycle("R_D_YMRS_TZZH_R");
    
    private String value;

    YmrsTzzhTableName(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value.toString();
    }
}
