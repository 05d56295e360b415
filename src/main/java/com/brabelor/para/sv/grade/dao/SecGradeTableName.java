package com.brabelor.para.sv.grade.dao;

/**
 * 
* @Package com.brabelor.para.sv.grade.dao 
* @ClassName: SecGradeTableName 
* @Description: 证券评级
*
 */
public enum SecGradeTableName {
	
	/**
	 * Only constant; its toString is the security grade table name despite the constant's name.
	 */
	userInfo("T_P_SV_SEC_GRADE");

	private String value;
	
	private SecGradeTableName(String value) {
		this.value = value;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		// Returns the table name rather than the constant name.
		return value.toString();
	}
}
