package com.brabelor.para.sv.futurefactor.dao;

/**
 * 
* @Package com.brabelor.para.sv.futurefactor.dao 
* @ClassName: FutureFactorTabName 
* @Description: 期货乘数与保证金表名
*
 */
public enum FutureFactorTabName {

	/**
	 *期货乘数与保证金基础数据  
	 */
	futurefactor("T_P_SV_TF_CF"),
	
	/**
	 * 期货乘数与保证金回收站
	 */
	recycle("R_P_SV_TF_CF_R");

	
	/**
	 * Table name bound to each constant; set once in the constructor and never changed.
	 */
	private String value;
	
	private FutureFactorTabName(String value) {
		this.value = value;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		// toString yields the physical table name, so code that builds SQL from the constant gets
		// the table, not the constant name.
		return value.toString();
	}
	
}
