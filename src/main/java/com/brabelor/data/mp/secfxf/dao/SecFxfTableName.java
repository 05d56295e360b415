/*
 * Maps each constant to a table name string, which toString returns instead of the constant's
 * name.
 */
package com.brabelor.data.mp.secfxf.dao;

public enum SecFxfTableName {

	userInfo("T_D_MP_SEC_FXF"),
	recycle("");

	private String value;

	/**
	 * 枚举类的构造器不能为public
	 * @param value
	 */
	private SecFxfTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}


}
