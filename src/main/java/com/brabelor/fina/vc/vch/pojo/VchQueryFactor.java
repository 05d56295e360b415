/*
 * Holds one condition of a voucher query: connector, negation flag, field name, relation symbol
 * and value. The voucher service's condition query and count methods take lists of these.
 */
package com.brabelor.fina.vc.vch.pojo;

public class VchQueryFactor {
	
	/**
	 * The connector stays AND unless a setter changes it.
	 */
	private String c_CONNECT_TYPE = "AND";// 连接类型，如AND，OR等
	private String c_IS_NOT = "";        //是否取反
	private String c_FIELD_NAME = "";   // 字段名
	private String c_RELATION = "";     // 关系符
	/**
	 * Typed Object so that non-string values can be carried; it defaults to an empty string.
	 */
	private Object c_FIELD_VALUE = "";  // 字段值
	
	public VchQueryFactor(){
		
	}

	public String getC_CONNECT_TYPE() {
		return c_CONNECT_TYPE;
	}

	public void setC_CONNECT_TYPE(String c_CONNECT_TYPE) {
		this.c_CONNECT_TYPE = c_CONNECT_TYPE;
	}

	public String getC_IS_NOT() {
		return c_IS_NOT;
	}

	public void setC_IS_NOT(String c_IS_NOT) {
		this.c_IS_NOT = c_IS_NOT;
	}

	public String getC_FIELD_NAME() {
		return c_FIELD_NAME;
	}

	public void setC_FIELD_NAME(String c_FIELD_NAME) {
		this.c_FIELD_NAME = c_FIELD_NAME;
	}

	public String getC_RELATION() {
		return c_RELATION;
	}

	public void setC_RELATION(String c_RELATION) {
		this.c_RELATION = c_RELATION;
	}

	public Object getC_FIELD_VALUE() {
		return c_FIELD_VALUE;
	}

	public void setC_FIELD_VALUE(Object c_FIELD_VALUE) {
		this.c_FIELD_VALUE = c_FIELD_VALUE;
	}
	
	

}
