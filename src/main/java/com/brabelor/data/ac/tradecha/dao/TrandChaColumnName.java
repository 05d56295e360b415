/*
 * Column names of the trade child table; each constant's toString returns the database column, and
 * c_IDEN_RELA links a row to the related trade's C_IDEN.
 */
package com.brabelor.data.ac.tradecha.dao;

public enum TrandChaColumnName {
	id("C_IDEN"),
	c_IDEN_RELA("C_IDEN_RELA"),//关联交易数据中的C_IDEN
	n_INTEREST("N_INTEREST"),
	d_SETT_DUE_I("D_SETT_DUE_I"),
	d_SETT_FACT_I("D_SETT_FACT_I")
	;
	
	private String value = null;
	 
	private TrandChaColumnName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
