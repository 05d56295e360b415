/*
 * Pairs each table role with a fixed table name, which toString returns in place of the constant's
 * name.
 */
package com.brabelor.dict.dttdmode.dao;

public enum DttdModeTableName
{
    userInfo("T_S_DT_TD_MODE"),

    recycle("T_S_DT_TD_MODE_R");

    private String value;

    DttdModeTableName(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return value.toString();
    }

}
