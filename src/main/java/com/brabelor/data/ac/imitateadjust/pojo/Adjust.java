/*
 * A mutable data holder for one adjustment record: a portfolio code, plan and simulation
 * identifiers with their codes and names, a description and a date. Each getter and setter stores
 * or returns its field as is, with no checks, and nothing links one field to another.
 */
package com.brabelor.data.ac.imitateadjust.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

public class Adjust extends AuditableParamPojo{

	/**
	 * Keep this value fixed so older serialized forms still load; a field added later comes back
	 * null from such data, since field initializers do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 组合代码
	 */
	private String c_PORT_CODE = "";
	
	/**
	 * 调整方案ID
	 */
	private String c_PLAN_ID = "";
	
	/**
	 * 调整方案代码
	 */
	private String c_PLAN_CODE = "";
	
	/**
	 * 调整方案名称
	 */
	private String c_PLAN_NAME = "";
	
	/**
	 * 调整仿真ID
	 */
	private String c_SIMULATE_ID = "";
	
	/**
	 * 调整仿真代码
	 */
	private String c_SIMULATE_CODE = "";
	
	/**
	 * 调整仿真名称
	 */
	private String c_SIMULATE_NAME = "";
	
	/**
	 * 备注
	 */
	private String c_DESC = "";
	
	/**
	 * 调整日期
	 */
	private Date adjustDate;

	
	/**
	 * 构造函数
	 */
	public Adjust() {
		// The string fields start as empty strings, while adjustDate stays null until
		// setAdjustDate is called.
		super();
	}
	
	public String getC_PORT_CODE()
	{
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE)
	{
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PLAN_ID()
	{
		return c_PLAN_ID;
	}

	public void setC_PLAN_ID(String c_PLAN_ID)
	{
		this.c_PLAN_ID = c_PLAN_ID;
	}

	public String getC_PLAN_CODE()
	{
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE)
	{
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAN_NAME()
	{
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME)
	{
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	public String getC_SIMULATE_ID()
	{
		return c_SIMULATE_ID;
	}

	public void setC_SIMULATE_ID(String c_SIMULATE_ID)
	{
		this.c_SIMULATE_ID = c_SIMULATE_ID;
	}

	public String getC_SIMULATE_CODE()
	{
		return c_SIMULATE_CODE;
	}

	public void setC_SIMULATE_CODE(String c_SIMULATE_CODE)
	{
		this.c_SIMULATE_CODE = c_SIMULATE_CODE;
	}

	public String getC_SIMULATE_NAME()
	{
		return c_SIMULATE_NAME;
	}

	public void setC_SIMULATE_NAME(String c_SIMULATE_NAME)
	{
		this.c_SIMULATE_NAME = c_SIMULATE_NAME;
	}
	
	public String getC_DESC()
	{
		return c_DESC;
	}

	public void setC_DESC(String c_DESC)
	{
		this.c_DESC = c_DESC;
	}

	/**
	 * Returns the very Date object held in the field, so changing it through the returned
	 * reference changes this record too.
	 */
	public Date getAdjustDate()
	{
		return adjustDate;
	}

	public void setAdjustDate(Date adjustDate)
	{
		this.adjustDate = adjustDate;
	}
	
	
}
