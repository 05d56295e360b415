/*
 * Column names for extra trade-channel fields; toString yields the column name, such as
 * C_MKT_NAME.
 */
package com.brabelor.para.ab.tdchan.dao;

public enum TdChanExtendColumnName {
	c_P_CODE("C_P_CODE"),
	c_MKT_NAME("C_MKT_NAME");

	private String value;
	
	private TdChanExtendColumnName(String value){
		this.value = value;
	};
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
