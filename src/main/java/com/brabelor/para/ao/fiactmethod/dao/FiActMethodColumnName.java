package com.brabelor.para.ao.fiactmethod.dao;

/**
 * <p>Title:投资成本计算方法定义列字段映射综合</p>
 *
 */

public enum FiActMethodColumnName {
	c_PORT_CODE("C_PORT_CODE"), //组合代码
	c_PARAM_TYPE("C_PARAM_TYPE"), //参数分类
	c_MKT_CODE("C_MKT_CODE"), //市场代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"), //品种类型
	c_DV_AI_MOD("C_DV_AI_MOD"), //应收利息计算方式

	c_DV_INVEST_CLS("C_DV_INVEST_CLS"), //投资品分级

	c_DV_ACC_MODE_ACT("C_DV_ACC_MODE_ACT"),//账面摊销方式
	c_DV_INT_MODE("C_DV_INT_MODE"), //利息调整计算方式
	c_DV_PF_FAX_DIV("C_DV_PF_FAX_DIV"), //终止确认折溢价
	
	c_DV_PF_ACC_DIV("C_DV_PF_ACC_DIV"), //分期付息到期还本的摊销方式
	
	c_DV_ACC_MODE_MTV("C_DV_ACC_MODE_MTV"), //计提活期利息的计算方式
	d_BEGIN("D_BEGIN"), //启用日期
	d_END("D_END"), //停止日期
	c_DESC("C_DESC"), //描述   
	
	c_SEC_CODE("C_SEC_CODE"), //证券代码
	
	n_FCLX("N_FCLX"), //计提现金利息项目

	id("C_IDEN"), //标识
	operator("C_CHECK_BY"), //最后复核人
	auditDate("C_CHECK_TIME"), //最后复核时间
	modifier("C_UPDATE_BY"), //最后修改人
	modifyDate("C_UPDATE_TIME"), //最后修改时间
	auditState("N_CHECK_STATE");//最后审核状态
	
	private String value;
	
	/**
	 * Each constant carries its database column name; toString returns that name, not the constant
	 * name.
	 */
	FiActMethodColumnName(String value){
		this.value = value;
	}
	
	@Override
    public String toString(){
        return value.toString();
    }
}
