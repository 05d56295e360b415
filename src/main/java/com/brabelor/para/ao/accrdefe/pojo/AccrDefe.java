/*
 * Holds one settings record as a mutable bean. Its field names match the AccrDefeColumnName
 * constants, so each property lines up with a column. The audit fields used by the copy service
 * (id, audit state, operator, modifier, dates) are inherited from AuditableParamPojo. Text fields
 * start as empty strings rather than null, while the two Date fields start as null.
 */
package com.brabelor.para.ao.accrdefe.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * pojo 预提待摊设置
 */
public class AccrDefe extends AuditableParamPojo {
	
	private String c_PORT_CODE="";         	//组合代码
	private String c_DV_FEE_TYPE="";        //费用类型
	private String c_FEE_CODE="";		    //费用代码
	private String c_DC_CODE="";
	/**
	 * The total amount is kept as a String, so callers must parse it before any arithmetic or
	 * comparison.
	 */
	private String n_TOT_MONEY="";
	private java.util.Date d_BEGIN;          //开始日期
	private java.util.Date d_END;            //结束日期
	/**
	 * Unlike d_BEGIN and d_END, the final date is plain text and defaults to empty.
	 */
	private String d_FINAL="";             //最终完成日期
	private String c_DESC="";                //描述
	private String c_DV_JTFS="";             //摊销方式
	private String c_PARAM_TYPE="";
	private String c_PORT_CLS_CODE = "";
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	private String c_DV_JFPL="";             //交付频率
	/**
	 * A fixed serialization id, so serialized forms are matched by this value rather than by one
	 * computed from the class layout.
	 */
	private static final long serialVersionUID = 1L;

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public String getC_DV_JFPL() {
		return c_DV_JFPL;
	}

	public void setC_DV_JFPL(String c_DV_JFPL) {
		this.c_DV_JFPL = c_DV_JFPL;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}
	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}
	public void setC_DV_FEE_TYPE(String cDVFEETYPE) {
		c_DV_FEE_TYPE = cDVFEETYPE;
	}
	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}
	public void setC_FEE_CODE(String cFEECODE) {
		c_FEE_CODE = cFEECODE;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public void setC_DC_CODE(String cDCCODE) {
		c_DC_CODE = cDCCODE;
	}
	
	public java.util.Date getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * Keeps the caller's Date reference itself, so later changes to that object show up in this
	 * record.
	 */
	public void setD_BEGIN(java.util.Date dBEGIN) {
		d_BEGIN = dBEGIN;
	}

	public java.util.Date getD_END() {
		return d_END;
	}

	public void setD_END(java.util.Date dEND) {
		d_END = dEND;
	}

	public String getD_FINAL() {
		return d_FINAL;
	}
	public void setD_FINAL(String dFINAL) {
		d_FINAL = dFINAL;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}
	public String getC_DV_JTFS() {
		return c_DV_JTFS;
	}
	public void setC_DV_JTFS(String cDVJTFS) {
		c_DV_JTFS = cDVJTFS;
	}

	/**
	 * A static accessor for the serialization id, not a property of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getN_TOT_MONEY() {
		return n_TOT_MONEY;
	}
	public void setN_TOT_MONEY(String nTOTMONEY) {
		n_TOT_MONEY = nTOTMONEY;
	}

	

}
