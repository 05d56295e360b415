/*
 * Maps each constant to a database column name; toString returns that name, so a constant can be
 * written straight into SQL text in place of the column.
 */
package com.brabelor.dayf.mconfirm.dao;

/**   
 * @ClassName:  MConfirmColumnName   
 */
public enum MConfirmColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_BIZ_DATE_YEAR("C_BIZ_DATE_YEAR"),
	c_BIZ_DATE_MONTH("C_BIZ_DATE_MONTH"),
	c_EXECUTE("C_EXECUTE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	id("C_IDEN");
	 
	MConfirmColumnName(String value){
		this.value=value;
	}
	private String value;
	@Override
	public String toString() {
		return this.value.toString();
	}
}
