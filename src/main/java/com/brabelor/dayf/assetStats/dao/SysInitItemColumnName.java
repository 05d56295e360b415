/*
 * Maps each constant to its upper-case column name, which toString returns, so n_OEDER prints as
 * N_OEDER.
 */
package com.brabelor.dayf.assetStats.dao;

public enum SysInitItemColumnName {

    c_DV_TYPE("C_DV_TYPE"),
    c_DV_NAME("C_DV_NAME"),
    c_DV_CODE("C_DV_CODE"),
    c_DV_ITEM_CODE("C_DV_ITEM_CODE"),
    c_DESC("C_DESC"),
    n_OEDER("N_OEDER");

    private String value;

    private SysInitItemColumnName(String name) {
        this.value = name;
    }

    /**
     * Returns the stored column text, not the constant's own name.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
