/*
 * Holds one relation-port row: a port code, a related port code and a date. The service's saveList
 * deletes the existing rows of this kind and inserts a list of these.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

public class ZdjsbfjRelaPortPara extends BasePojo {

	private static final long serialVersionUID = 748451652704061346L;

	private String c_PORT_CODE = null;
	
	private String c_PORT_CODE_RELA = null;
	
	private Date d_SET = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CODE_RELA() {
		return c_PORT_CODE_RELA;
	}

	public void setC_PORT_CODE_RELA(String c_PORT_CODE_RELA) {
		this.c_PORT_CODE_RELA = c_PORT_CODE_RELA;
	}

	public Date getD_SET() {
		return d_SET;
	}

	public void setD_SET(Date d_SET) {
		this.d_SET = d_SET;
	}
}
