/*
 * Names the live filter-condition table and its recycle-bin counterpart; toString yields the
 * physical table name so a constant can be used inside SQL strings.
 */
package com.brabelor.etf.data.etfngsfilterpara.dao;

/**
 * @Description  [制式/跨市场预先处理方案过滤条件]—表名
 */
public enum EtfNGSFilterParaTableName {
    /**
     * 表名及回收站表名
     */
    etfNGSFilterPara("T_S_ETFNGS_FILTER_PARA"),recycle("R_S_ETFNGS_FILTER_PARA_R");



    private String value;
    private EtfNGSFilterParaTableName(String tableName){
        this.value=tableName;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
