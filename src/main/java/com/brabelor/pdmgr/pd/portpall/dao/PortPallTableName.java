package com.brabelor.pdmgr.pd.portpall.dao;

/**
 * description 并行组合表名枚举类.
 */
public enum PortPallTableName {
    /** 并行组合表 */
    portpall("T_P_AB_PORT_PALL"),
    /**
     *  回收站
     */
    recycle("R_P_AB_PORT_PALL_R");
    
    /**
     * toString returns this physical table name, so callers can embed the constant directly in
     * SQL.
     */
    private String value;

    /**
     * desc.
     * 枚举值
     *
     * @param value the value
     */
    private PortPallTableName(String value) {
        this.value = value;
    }
    
    /** 
     * 覆盖toString方法
     * 返回枚举表示字符串
     */
    @Override
    public String toString() {
        return value.toString();
    }

}
