package com.brabelor.para.ao.paysett.dao;

/**
 * 
 * @Package com.brabelor.para.ao.paysett.dao  
 * @ClassName: PaySettColumnName   
 * @Description: 支付结转设置的字段名
 */
public enum PaySettColumnName {
	
	//组合代码
	c_PORT_CODE("C_PORT_CODE"),
	//组合分类代码
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	//费用应收付代码
	c_IE_CODE("C_IE_CODE"),
	//资产单元代码
	c_CA_CODE("C_CA_CODE"),
	//结转周期
	c_DV_SETT_CYCLE("C_DV_SETT_CYCLE"),
	//基准市场代码
	c_HDAY_CODE("C_HDAY_CODE"),
	//结转起期顺延方式
	c_DV_DATE_TYPE("C_DV_DATE_TYPE"),
	//顺延天数
	n_SETT_DAYS("N_SETT_DAYS"),
	//结转止期顺延方式
	c_DV_BDATE_TYPE("C_DV_BDATE_TYPE"),
	//顺延天数
	n_BSETT_DAYS("N_BSETT_DAYS"),
	//折算比例
	n_RATIO("N_RATIO"),
	//境内境外
	c_DV_STATE("C_DV_STATE"),
	//结转起始日期
	d_BEGIN("D_BEGIN"),
	//结转终止日期
	d_END("D_END"),
	//财务字段费用代码
	c_IE_DETAIL_CODE("C_IE_DETAIL_CODE"),
	//结转描述
	c_DESC("C_DESC"),
	//日常结算基础
	c_DV_JZBASE("C_DV_JZBASE"),	
	
	//主键
	id("C_IDEN"),
	//审核人
	operator("C_CHECK_BY"),
	//审核时间
	auditDate("C_CHECK_TIME"),
	//修改人
	modifier("C_UPDATE_BY"),
	//修改时间
	modifyDate("C_UPDATE_TIME"),
	//审核状态
	auditState("N_CHECK_STATE"),

	c_PARAM_TYPE(""),

	//估值套代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	//计提频率
	c_DV_BDAYS_TYPE("C_DV_BDAYS_TYPE"),
	//核算模式
	c_DV_JZ_TYPE("C_DV_JZ_TYPE"),
	//证券账户代码
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	//交易通道代码
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	//计提类型 业绩报酬R/固定费用F
	c_DV_GENE_TYPE("C_DV_GENE_TYPE"),
	//计提周期
	c_DV_GENE_CYCLE("C_DV_GENE_CYCLE"),
	//日常结算顺延天数
	n_GENE_DAYS("N_GENE_DAYS"),
	//基准市场代码(查询用)
	c_MKT_CODE("C_MKT_CODE"),
	//日常结算基准金额
	n_JZJE("N_JZJE"),
	
	listDetail(""),	
	vchRela(""),
	;

	/**
	 * Column name used as the SQL identifier; empty for entries with no single backing column,
	 * such as c_PARAM_TYPE, listDetail and vchRela.
	 */
	private String value;
	
	PaySettColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the column name, not the constant name, so auditState compares equal to
	 * "N_CHECK_STATE" when query parameters are filtered.
	 */
	@Override
	public String toString() {
		return value.toString();
	}
}
