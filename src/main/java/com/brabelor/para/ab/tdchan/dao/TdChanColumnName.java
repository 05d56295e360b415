/*
 * Maps each trade-channel field constant to its database column name. toString returns that name,
 * so a constant placed in a string or SQL builder yields the column. The audit fields map to the
 * C_CHECK_*, C_UPDATE_* and N_CHECK_STATE columns.
 */
package com.brabelor.para.ab.tdchan.dao;

public enum TdChanColumnName {

	c_TD_CHAN_CODE("C_TD_CHAN_CODE"), // 代码
	c_TD_CHAN_NAME("C_TD_CHAN_NAME"), // 名称;
	c_ORG_CODE("C_ORG_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_DV_CHAN_TYPE("C_DV_CHAN_TYPE"), // 交易渠道类型
	c_DESC("C_DESC"),
	id("C_IDEN"), // 唯一ID
	endUseDate(""), // 失效日期
	startUseDate(""), // 启用日期

	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"), // 审核状态。
	c_RELA_TYPE("C_RELA_TYPE"),
	c_RELA_CODE("C_RELA_CODE"),
	c_DV_TYPE_CODE("C_DV_TYPE_CODE"),
	c_CA_CODE("C_CA_CODE"),
	c_DV_SEAT_TYPE("C_DV_SEAT_TYPE"),
	c_DV_WHE_APPOINT("C_DV_WHE_APPOINT"),
	d_OPEN_DATE("D_OPEN_DATE"),
	d_OUT_DATE("D_OUT_DATE");

	private String value;
	
	private TdChanColumnName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
