package com.brabelor.data.ac.hjzj.dao;

/**
 * 数据表名枚举类
 *
 */
public enum HjzjTableName {
    /**
     * 数据表名<br>
     * T_D_AC_TRADE_HJZJ
     */
	hjzj("T_D_AC_TRADE_HJZJ"),
    /**
     * 数据回收站<br>
     * R_D_AC_TRADE_HJZJ_R
     */
	recycle("R_D_AC_TRADE_HJZJ_R");
    
    /**Bean表名*/
    private String value;

    /**
     * 构造方法
     * @param value String
     */
    HjzjTableName(String value) {
        // value is the table name exactly as passed to the DBNameResolver.
        this.value = value;
    }

    /**
     * toString方法
     * @return String
     */
    @Override
    public String toString() {
        // Returns the table name, not the constant name, for example "R_D_AC_TRADE_HJZJ_R" for
        // recycle.
        return value.toString();
    }
}
