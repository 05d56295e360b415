/*
 * Column names for the accrual and deferral account members. toString returns the database column
 * name, so a constant can be placed straight into SQL text or used for a result-set lookup.
 */
package com.brabelor.data.ai.accrdefe.dao;

/**
 * 预提待摊"科目信息"字段名
 */
public enum AccrDefeActColumnName 
{
	n_WAY("N_WAY"), 
	n_RATE("N_RATE"), 
	c_OFFSET_BALANCE("C_OFFSET_BALANCE"), 
	c_KM_CODE("C_KM_CODE"), 
	c_DAI_CODE("C_DAI_CODE"), 
	c_DC_CODE("C_DC_CODE"),
	c_PLAN_CODE("C_PLAN_CODE"),
	c_KM_NAME("C_KM_NAME"),
	c_KM_CODE_P("C_KM_CODE_P"),
	c_KM_CODE_T("C_KM_CODE_T"),
	c_DV_KM_CLS("C_DV_KM_CLS"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_CA_CODE("C_CA_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_FEE_CODE("C_FEE_CODE"),
	c_NET_CODE("C_NET_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	c_DS_CODE("C_DS_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_CAI_CURR("C_CAI_CURR"),
	n_DETAIL("N_DETAIL"),
	c_DAI_DETAI("C_DAI_DETAI"),
	c_ITEM_NAME("C_ITEM_NAME"),
	/**
	 * This constant has no database column, and neither do n_State through auditState apart from
	 * id and c_IDEN_RELA. For each of these, toString returns an empty string, so they cannot be
	 * used to read a column.
	 */
	c_ITEM_NAME_SHOW(""),
	n_State(""),
	c_DV_JD_WAY(""),
	c_DV_BOOL_TYPE_AUX(""),
	c_DV_BOOL_TYPE_AM(""),
	c_DV_AUX_DAE(""),
	c_SP_MARK(""),
	/**
	 * The Java name id maps to the C_IDEN column.
	 */
	id("C_IDEN"),
	c_IDEN_RELA("C_IDEN_RELA"),
	c_DESC(""),
	operator(""),
	auditDate(""),
	modifier(""),
	modifyDate(""),
	auditState("");
	

    /**
     * desc：数据库字段名
     */
    private String value;

    /**
     * desc：构造器.
     * 
     * @param value
     *            数据库字段
     */
    private AccrDefeActColumnName(String value) 
    {
        this.value = value;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() 
    {
        return value.toString();
    }
}
