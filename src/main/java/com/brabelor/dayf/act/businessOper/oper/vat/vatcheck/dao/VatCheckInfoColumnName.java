/*
 * Maps each Java-style property name to its database column name, which toString() returns. For
 * example, c_PORT_CODE.name() is "c_PORT_CODE", while c_PORT_CODE.toString() is "C_PORT_CODE".
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao;

/**<p>文件名称: VatCheckInfoColumnName.java </p>
* <p>内容摘要: 增值税核查>组合核查的列名</p>
*/
public enum VatCheckInfoColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_BOOK_TYPE("C_BOOK_TYPE"),
	d_BOOK_DATE("D_BOOK_DATE"),
	/**
	 * These two constants map to the empty string, so their toString() yields "" rather than a
	 * column name.
	 */
	endUseDate(""),
	startUseDate(""),
	
	n_BOOK_PRICE("N_BOOK_PRICE"),
	n_VAL_PRICE("N_VAL_PRICE"),
	n_VAL_BALANCE("N_VAL_BALANCE"),
	c_VAL_TYPE("C_VAL_TYPE"),
	n_PORT_COST("N_PORT_COST"),
	n_PORT_PRICE("N_PORT_PRICE"),
	
	n_BASE("N_BASE"),
	n_ACTUAL_BASE("N_ACTUAL_BASE"),
	n_BASE_BALANCE("N_BASE_BALANCE"),
	n_BASEBAL_LAST("N_BASEBAL_LAST"),
	n_BASE_BAL("N_BASE_BAL"),
	n_ACTUALBASE_BAL("N_ACTUALBASE_BAL"),
	n_BASEBAL_BALANCE("N_BASEBAL_BALANCE"),
	
	n_TAX_BAL_LAST("N_TAX_BAL_LAST"),
	n_ACTUALTAX_BAL_LAST("N_ACTUALTAX_BAL_LAST"),
	n_TAXBAL_LAST_BALANCE("N_TAXBAL_LAST_BALANCE"),
	/**
	 * From here on the constant names differ from the column names; for example, auditState maps
	 * to N_CHECK_STATE.
	 */
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	id("C_IDEN");
	
	private String value;
	
	private VatCheckInfoColumnName(String value){
		this.value = value;
	}

    @Override
    public String toString() {
        return value.toString();
    }
}
