/*
 * Maps each securities rating column to its database column name, which toString returns. The
 * first ten constants match the SecGrade fields one for one. The last six name the audit columns
 * for identity, checker, check time, updater, update time and check state.
 */
package com.brabelor.para.sv.grade.dao;

/**
 * 
* @Package com.brabelor.para.sv.grade.dao 
* @ClassName: SecGradeColumnName 
* @Description: 证券评级列名
*
 */
public enum SecGradeColumnName {

	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_NAME("C_SEC_NAME"),
	c_CREDIT_RATING("C_CREDIT_RATING"),
	c_GRADE_EXP("C_GRADE_EXP"),
	c_GRADE_ORG("C_GRADE_ORG"),
	c_GRADE_MAIN("C_GRADE_MAIN"),
	c_MAIN_ORG("C_MAIN_ORG"),
	c_MAIN_PROP("C_MAIN_PROP"),
	d_EFFECT_TIME("D_EFFECT_TIME"),
	d_INVALID_TIME("D_INVALID_TIME"),
	/**
	 * 编号
	 */
	id("C_IDEN"),
	/**
	 * 操作者
	 */
	operator("C_CHECK_BY"),
	/**
	 * 操作时间
	 */
	auditDate("C_CHECK_TIME"),
	/**
	 * 修改人
	 */
	modifier("C_UPDATE_BY"),
	/**
	 * 修改时间
	 */
	modifyDate("C_UPDATE_TIME"),
	/**
	 * 记录状态
	 */
	auditState("N_CHECK_STATE");
	
	private String value;
	
	private SecGradeColumnName(String value) {
		this.value = value;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		// Every constant passes a literal to the constructor, so value is never null here.
		return value.toString();
	}
}
