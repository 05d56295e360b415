/*
 * Maps KmChkAffirm and audit property names to T_S_KM_CHK_AFFIRM column names; toString gives the
 * column, which KmChkAffirmSqlBuilder.getColumnNameByProperty returns.
 */
package kmchkaffirm.dao;

/**
 * 属性名 -> 列名
 */
public enum KmChkAffirmColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_DV_RESULT("C_DV_RESULT"),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;

	private KmChkAffirmColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value;
	}
}
