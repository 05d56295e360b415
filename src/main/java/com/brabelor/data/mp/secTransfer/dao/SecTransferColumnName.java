/*
 * Maps SecTransfer property names to T_D_MP_SEC_TRANSFER columns. The last six constants map the
 * audit properties that SecTransferDao sets, such as auditState, operator and modifier.
 */
package com.brabelor.data.mp.secTransfer.dao;

/**
 * 证券代码转换（T_D_MP_SEC_TRANSFER）列名：常量名为pojo属性名，toString为表列名
 */
public enum SecTransferColumnName {
	c_SEC_CODE("C_SEC_CODE"),
	c_PUB_CODE("C_PUB_CODE"),
	c_TRANSFER_CODE("C_TRANSFER_CODE"),
	c_TRANSFER_VAR_CODE("C_TRANSFER_VAR_CODE"),
	c_TYPE("C_TYPE"),
	c_DATA_IDF("C_DATA_IDF"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SecTransferColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
