/*
 * Maps its single constant to a table name, which toString returns for use in SQL text.
 */
package com.brabelor.dayf.mconfirm.dao;

/**   
 * @ClassName:  MConfirmTableName   
 */
public enum MConfirmTableName {
	mConfirm("T_M_CONFIRM"); 
	MConfirmTableName(String value){
		this.value=value;
	}
	private String value;
	@Override
	public String toString() {
		return this.value.toString();
	}
}
