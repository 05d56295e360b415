/*
 * Extends the group record with one extra text field, a port code that starts as an empty string
 * rather than null.
 */
package com.brabelor.para.pg.portgrouprela.pojo;

import com.brabelor.para.pg.portgroup.pojo.PortGroup;

/**
 * 产品群组模块：群组关联产品
 * PortGroupRela
 */
public class PortGroupRela extends PortGroup
{
	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = ""; //组合代码
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

}
