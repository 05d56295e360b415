/*
 * Maps each filter-condition property to its database column name, which toString returns so the
 * constant can be concatenated directly into SQL text.
 */
package com.brabelor.etf.data.etfngsfilterpara.dao;

/**
 * 制式/跨市场预先处理方案过滤条件数据字典
 */
public enum EtfNGSFilterParaColumnName {
    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    c_FILTER_TYPE("C_FILTER_TYPE"),
    c_FILTER_VALUE("C_FILTER_VALUE");

    private String value;

    private EtfNGSFilterParaColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
