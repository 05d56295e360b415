/*
 * Holds one row of the bond list query as strings. Its field names are the ZQHBInfoColumnName
 * constants, so each property resolves to the column alias the query selects.
 */
package com.brabelor.data.mp.zqhbInfo.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 换标查询list数据
 *
 */
public class BondRefunding extends AuditableParamPojo {
	private static final long serialVersionUID = 1L;
	
	private String d_STOCK;
	private String c_PORT_CODE;
	private String c_PORT_NAME;
	private String c_SEC_CODE;
	private String c_SEC_Name;
	private String c_MKT_CODE;
	/**
	 * Holds the 正常 or 不正常 label that the query derives from the trade-table match.
	 */
	private String c_ISNORMAL;
	
	
	public String getD_STOCK() {
		return d_STOCK;
	}
	public void setD_STOCK(String d_STOCK) {
		this.d_STOCK = d_STOCK;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getC_SEC_Name() {
		return c_SEC_Name;
	}
	public void setC_SEC_Name(String c_SEC_Name) {
		this.c_SEC_Name = c_SEC_Name;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getC_ISNORMAL() {
		return c_ISNORMAL;
	}
	public void setC_ISNORMAL(String c_ISNORMAL) {
		this.c_ISNORMAL = c_ISNORMAL;
	}
	/**
	 * Static accessor that returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
