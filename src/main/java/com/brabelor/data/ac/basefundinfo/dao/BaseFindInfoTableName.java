/*
 * Names the main fund info table and its recycle table, exposed through toString.
 */
package com.brabelor.data.ac.basefundinfo.dao;

public enum BaseFindInfoTableName {
	/**基金信息表*/
	findinfo("T_P_AB_PUBINFO"),
	
	recycle("R_P_AB_PUBINFO_R");
	
	
	private BaseFindInfoTableName(String value){
		this.value=value;
	}
	
	private String value;
	
	@Override
	public String toString(){
		return this.value.toString();
	}
}
