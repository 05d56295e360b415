package com.brabelor.data.ac.purchasedate.dao;

/**
 * Maps each field to its table column; creator, createDate, endUseDate and startUseDate map to an
 * empty string.
 */
public enum PurchaseDateColumnName {
	
	/** 主键 */
	id("C_IDEN"),
	/** 关联母表id */
	c_IDEN_RELA("C_IDEN_RELA"),
	/** 收益确认日期 */
	d_START("D_START"),
	/** 过户修改日期 */
	d_GH_MODIFY("D_GH_MODIFY"),
	/** 申购收益确认日 */
	d_GH_ORIG("D_GH_ORIG"),
	/** 过户收益 */
	n_GH_PROFIT("N_GH_PROFIT"),
	/** 备注 */
	c_DESC("C_DESC"),
	/** 创建人 */
	creator(""),
	/** 创建时间 */
	createDate(""),
	/** 复核人 */
	operator("C_CHECK_BY"),
	/** 复核时间 */
	auditDate("C_CHECK_TIME"),
	/** 修改人 */
	modifier("C_UPDATE_BY"),
	/** 修改时间 */
	modifyDate("C_UPDATE_TIME"),
	/** 停用日期 */
	endUseDate(""),
	/** 启用日期 */
	startUseDate(""),
	/** 状态 */
	auditState("N_CHECK_STATE");
	
	
	
	private String value;

	private PurchaseDateColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the column name, so concatenating a constant into SQL yields the column, not the
	 * constant's name.
	 */
	public String toString() {
        return value.toString();
    }

}
