/*
 * Carries one configuration-deployment row as a plain bean on top of BasePojo: six string fields,
 * each with a getter and setter, and no logic. Every field starts as an empty string, so an unset
 * value reads as empty rather than null.
 */
package com.brabelor.para.cfgDeploy.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 清算配置部署
 */
public class ClrCfgDeploy extends BasePojo {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	private String c_IC_Code = "";
	private String c_IC_Name = "";
	private String c_Group_Code = "";
	/**
	 * Kept as a string; nothing here limits which values it may hold or checks them.
	 */
	private String c_isPub = "";
	private String c_CFG_CODE = "";
	private String c_CFG_NAME = "";

	public String getC_IC_Code() {
		return c_IC_Code;
	}

	public void setC_IC_Code(String c_IC_Code) {
		this.c_IC_Code = c_IC_Code;
	}

	public String getC_IC_Name() {
		return c_IC_Name;
	}

	public void setC_IC_Name(String c_IC_Name) {
		this.c_IC_Name = c_IC_Name;
	}

	public String getC_Group_Code() {
		return c_Group_Code;
	}

	public void setC_Group_Code(String c_Group_Code) {
		this.c_Group_Code = c_Group_Code;
	}

	public String getC_isPub() {
		return c_isPub;
	}

	public void setC_isPub(String c_isPub) {
		this.c_isPub = c_isPub;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_CFG_NAME() {
		return c_CFG_NAME;
	}

	public void setC_CFG_NAME(String c_CFG_NAME) {
		this.c_CFG_NAME = c_CFG_NAME;
	}
}
