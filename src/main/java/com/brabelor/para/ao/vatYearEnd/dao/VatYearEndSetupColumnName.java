/*
 * Maps the setup object's field names to physical column names. toString returns the column name,
 * so a constant concatenated into SQL yields the column; for example, auditState gives
 * N_CHECK_STATE.
 */
package com.brabelor.para.ao.vatYearEnd.dao;

public enum VatYearEndSetupColumnName
{
	id("C_IDEN"), 
	c_PORT_CODE("C_PORT_CODE"), 
	c_DV_FJC("C_DV_FJC"), 
	c_DV_BASE_BAL("C_DV_BASE_BAL"),
	c_DV_DEDU_GZ("C_DV_DEDU_GZ"), 
	c_DV_FSY_INCOME("C_DV_FSY_INCOME"), 
	d_FJC_CLEAR_ZERO("D_FJC_CLEAR_ZERO"),
	d_DEDU_GZ_CLEAR_ZERO("D_DEDU_GZ_CLEAR_ZERO"), 
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"), 
	modifier("C_UPDATE_BY"), 
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");
	 private String value;

     VatYearEndSetupColumnName(String value)
     {
         this.value = value;
     }

     public String toString()
     {
         return value.toString();
     }
}
