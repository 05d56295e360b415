package com.brabelor.data.ai.accrdefe.dao;

/**
 * 预提待摊业务字段名
 */
public enum AccrDefeBusiColumnName {

	/** c_PORT_CODE */
    c_PORT_CODE("C_PORT_CODE"),

    /** c_DVA_ITEM_CODE */
    c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"),

    /** c_DT_CODE */
    c_DT_CODE("C_DT_CODE"),

    /** c_DC_CODE */
    c_DC_CODE("C_DC_CODE"),

    /** c_DESC */
    c_DESC("C_DESC"),

    /** d_BEGIN */
    d_BEGIN("D_BEGIN"),
    
    /** d_END */
    d_END("D_END"),
    
    /** d_FINAL */
    d_FINAL("D_FINAL"),

    /** 金额 */
    n_MONEY("N_MONEY"),

    /** id */
    id("C_IDEN"),

    /** 关联数据ID */
    c_IDEN_RELA("C_IDEN_RELA"),

    /** 停用日期 */
    endUseDate(""),

    /** 启用日期 */
    startUseDate(""),

    /** 复核人ID */
    operator("C_CHECK_BY"),

    /** 审核时间 */
    auditDate("C_CHECK_TIME"),

    /** 修改人 */
    modifier("C_UPDATE_BY"),

    /** c_UPDATE_TIME */
    modifyDate("C_UPDATE_TIME"),

    /** 审核状态 */
    auditState("N_CHECK_STATE"),
    
    /** c_DV_JFPL */
    c_DV_JFPL("C_DV_JFPL"),
    
    /** c_HDAY_CODE */
    c_HDAY_CODE("C_HDAY_CODE"),
    
    /** c_DV_FINAL */
    c_DV_FINAL("C_DV_FINAL"),

    /** 科目成员 */
    actList("");

    /**
     * desc：数据库字段名
     * 
     */
    private String value;

    /**
     * desc：构造器.
     * 
     * @param value
     *            数据库字段
     */
    private AccrDefeBusiColumnName(String value) {
        this.value = value;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
