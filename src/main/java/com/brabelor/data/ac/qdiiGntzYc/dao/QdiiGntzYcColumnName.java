/*
 * Lists the columns of the forecast rows; each constant holds its upper-case column name, which
 * toString returns in place of the constant's own name.
 */
package com.brabelor.data.ac.qdiiGntzYc.dao;

public enum QdiiGntzYcColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	n_YHCK("N_YHCK"),
	n_ZZKYZJXJ("N_ZZKYZJXJ"),
	n_SGLRJE("N_SGLRJE"),
	n_YHJHGRQDQHK("N_YHJHGRQDQHK"),
	n_JYSZQQSK("N_JYSZQQSK"),
	n_ZJLRXJ("N_ZJLRXJ"),
	n_SHLCJE("N_SHLCJE"),
	n_YHJHGRZDQHK("N_YHJHGRZDQHK"),
	n_ZFGLFTGF("N_ZFGLFTGF"),
	n_ZJLCXJ("N_ZJLCXJ"),
	n_ZJLLJZ("N_ZJLLJZ"),
	n_ZJYQ("N_ZJYQ");
    
	private String value = "";
	
	private QdiiGntzYcColumnName(String value){
		this.value = value;
	}
	
	public String toString(){
        
        return value.toString();
        
    }
}
