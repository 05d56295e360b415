/*
 * Maps the voucher table key and its recycle table key to the physical table names returned by
 * toString.
 */
package com.brabelor.fina.assio.dao;

public enum AssIomanageTableName {
	
	assio("T_D_AI_ASSIO_MNG"),// 资金调整数据表
	recycle("R_D_AI_ASSIO_MNG_R")// 资金调整回收站表
	;  
	private String value;
	
	private AssIomanageTableName( String prop) {
		this.value = prop;  
		
	}
	
	public String toString(){
		
		return this.value.toString();
		
	}

}
