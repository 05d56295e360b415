package com.brabelor.data.ac.syhhyk.dao;

/**
 * @类名：SyhhYkColumnName
 * @描述：titleName数据库字段名称
 */
public enum SyhhYkColumnName {

    /**
     * Enum names match the pojo fields; toString gives the database column name.
     */
    c_PORT_CODE ("C_PORT_CODE"), //组合代码
    c_SEC_CODE ("C_SEC_CODE"), //证券代码
    c_TD_NO ("C_TD_NO"), //成交编号
    d_INTEREST ("D_INTEREST"),
    n_FI_INCOME ("N_FI_INCOME"), //应计利息
    n_DAYS ("N_DAYS"), //本息时长
    c_DATA_IDF ("C_DATA_IDF"),
    c_CFG_CODE ("C_CFG_CODE"),
    d_DATE ("D_DATE"),
    c_DESC ("C_DESC"), //备注
    n_FLOAT_INCOME ("N_FLOAT_INCOME"), //浮动盈亏
    id ("C_IDEN"), //主键
	creator ("C_CREATE_BY"), //创建人
	createDate ("C_CREATE_TIME"), //创建时间
	operator ("C_CHECK_BY"), //复核人
	auditDate ("C_CHECK_TIME"), //复核日期
	modifier ("C_UPDATE_BY"), //修改人	
	modifyDate ("C_UPDATE_TIME"), //修改时间
	/**
	 * Empty column names mark fields that map to no column in this table.
	 */
	endUseDate(""), //停用日期
	startUseDate(""), //启用日期
	auditState("N_CHECK_STATE"); //审核状态
	
	private String value;
	
	private SyhhYkColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
	
}
