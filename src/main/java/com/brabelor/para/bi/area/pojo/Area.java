/*
 * Holds one area record as string properties on top of the framework's auditable base class. Every
 * field starts as an empty string rather than null, so a getter returns "" until its setter stores
 * something else.
 */
package com.brabelor.para.bi.area.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class Area extends AuditableParamPojo {
	private String c_AREA_CODE = "";
	private String c_AREA_NAME = "";
	private String c_AREA_CODE_P = "";
	private String c_DESC = "";
	private String c_AREA_NAME_EN = "";
	private String c_AREA_CODE_EN = "";
	/**
	 * The sequence value is kept as text, not a number, so any comparison of it is a string
	 * comparison where "10" comes before "2".
	 */
	private String c_AREA_SEQ = "";
	private static final long serialVersionUID = 1L;

	public String getC_AREA_CODE() {
		return c_AREA_CODE;
	}

	public void setC_AREA_CODE(String cAREACODE) {
		c_AREA_CODE = cAREACODE;
	}

	public String getC_AREA_NAME() {
		return c_AREA_NAME;
	}

	public void setC_AREA_NAME(String cAREANAME) {
		c_AREA_NAME = cAREANAME;
	}

	public String getC_AREA_CODE_P() {
		return c_AREA_CODE_P;
	}

	public void setC_AREA_CODE_P(String cAREACODEP) {
		c_AREA_CODE_P = cAREACODEP;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}

	public String getC_AREA_NAME_EN() {
		return c_AREA_NAME_EN;
	}

	public void setC_AREA_NAME_EN(String cAREANAMEEN) {
		c_AREA_NAME_EN = cAREANAMEEN;
	}
	public String getC_AREA_CODE_EN() {
		return c_AREA_CODE_EN;
	}

	public void setC_AREA_CODE_EN(String cAREACODEEN) {
		c_AREA_CODE_EN = cAREACODEEN;
	}

	public String getC_AREA_SEQ() {
		return c_AREA_SEQ;
	}
	public void setC_AREA_SEQ(String cAREASEQ) {
		c_AREA_SEQ = cAREASEQ;
	}
	/**
	 * Static accessor that only exposes the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
