/*
 * Holds C_DV_YS_MODE_JR, _ZG and _DK, C_PORT_CODE, C_SEC_CODE and C_SEC_VAR_CODE, plus two string
 * lists, as plain properties with getters and setters only.
 */
package com.brabelor.para.ao.cydqsetup.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.ArrayList;
import java.util.List;

/**
 * CydqSetup
 */
public class CydqSetup extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String properties start as empty strings, so getters return empty rather than null until a
	 * setter stores null.
	 */
	private String c_DV_YS_MODE_JR = "";
	private String c_DV_YS_MODE_ZG = "";
	private String c_DV_YS_MODE_DK = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_VAR_CODE = "";
	/**
	 * Both lists start null, not empty, so callers must check for null before iterating.
	 */
	private List<String> freeBussList = null;
	private List<String> unTaxBussList = null;

	public String getC_DV_YS_MODE_JR() {
		return c_DV_YS_MODE_JR;
	}

	public void setC_DV_YS_MODE_JR(String c_DV_YS_MODE_JR) {
		this.c_DV_YS_MODE_JR = c_DV_YS_MODE_JR;
	}

	public String getC_DV_YS_MODE_ZG() {
		return c_DV_YS_MODE_ZG;
	}

	public void setC_DV_YS_MODE_ZG(String c_DV_YS_MODE_ZG) {
		this.c_DV_YS_MODE_ZG = c_DV_YS_MODE_ZG;
	}

	public String getC_DV_YS_MODE_DK() {
		return c_DV_YS_MODE_DK;
	}

	public void setC_DV_YS_MODE_DK(String c_DV_YS_MODE_DK) {
		this.c_DV_YS_MODE_DK = c_DV_YS_MODE_DK;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public List<String> getFreeBussList() {
		// Returns the stored list itself; changes made to it alter this record.
		return freeBussList;
	}

	public void setFreeBussList(List<String> freeBussList) {
		// Keeps the caller's list object, so later changes to it by the caller show here.
		this.freeBussList = freeBussList;
	}

	public List<String> getUnTaxBussList() {
		return unTaxBussList;
	}

	public void setUnTaxBussList(List<String> unTaxBussList) {
		// Same as setFreeBussList: the reference is kept and null is allowed.
		this.unTaxBussList = unTaxBussList;
	}
}
