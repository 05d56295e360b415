/*
 * Holds one row of T_P_AA_ETF_STD_RELA as plain properties whose names are the
 * EtfStdRelaColumnName constants, so a property name can be turned into its column name; key and
 * audit properties come from AuditableParamPojo.
 */
package com.brabelor.etf.para.etfstdrela.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * ETF补票参数-指定交易股东账户关系（表T_P_AA_ETF_STD_RELA）
 */
public class EtfStdRela extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start empty rather than null, so an unset value reads as an empty string.
	 */
	private String c_PORT_CODE = "";

	private String c_SH_ACC_CODE = "";

	private String c_TD_NO = "";

	private String c_TD_NAME = "";

	/**
	 * Dates have no default and stay null until set.
	 */
	private Date d_BEGIN;

	private Date d_END;

	private String c_DESC = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_TD_NAME() {
		return c_TD_NAME;
	}

	public void setC_TD_NAME(String c_TD_NAME) {
		this.c_TD_NAME = c_TD_NAME;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
