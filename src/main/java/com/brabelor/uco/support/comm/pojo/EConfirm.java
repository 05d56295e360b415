package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 日终确认（T_E_CONFIRM）。
 */
public class EConfirm extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_BIZ_CLS = "";

	private String c_BIZ_ITEM = "";

	private String c_EXECUTE = "";

	private String c_PORT_CODE = "";

	private String d_BIZ_DATE = "";

	private String c_ASS_CODE = "";

	private String c_DAT_CODE = "";

	private String c_GZ_STATUS = "";

	private String c_JR_STATUS = "";

	private String c_JX_STATUS = "";

	private String c_LX_STATUS = "";

	private String c_ORG_CODE = "";

	private BigDecimal n_CW_ZCJZ;

	private BigDecimal n_GZ_ZCJZ;

	private BigDecimal n_JZCE;

	public String getC_BIZ_CLS() {
		return c_BIZ_CLS;
	}

	public void setC_BIZ_CLS(String c_BIZ_CLS) {
		this.c_BIZ_CLS = c_BIZ_CLS;
	}

	public String getC_BIZ_ITEM() {
		return c_BIZ_ITEM;
	}

	public void setC_BIZ_ITEM(String c_BIZ_ITEM) {
		this.c_BIZ_ITEM = c_BIZ_ITEM;
	}

	public String getC_EXECUTE() {
		return c_EXECUTE;
	}

	public void setC_EXECUTE(String c_EXECUTE) {
		this.c_EXECUTE = c_EXECUTE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_BIZ_DATE() {
		return d_BIZ_DATE;
	}

	public void setD_BIZ_DATE(String d_BIZ_DATE) {
		this.d_BIZ_DATE = d_BIZ_DATE;
	}

	public String getC_ASS_CODE() {
		return c_ASS_CODE;
	}

	public void setC_ASS_CODE(String c_ASS_CODE) {
		this.c_ASS_CODE = c_ASS_CODE;
	}

	public String getC_DAT_CODE() {
		return c_DAT_CODE;
	}

	public void setC_DAT_CODE(String c_DAT_CODE) {
		this.c_DAT_CODE = c_DAT_CODE;
	}

	public String getC_GZ_STATUS() {
		return c_GZ_STATUS;
	}

	public void setC_GZ_STATUS(String c_GZ_STATUS) {
		this.c_GZ_STATUS = c_GZ_STATUS;
	}

	public String getC_JR_STATUS() {
		return c_JR_STATUS;
	}

	public void setC_JR_STATUS(String c_JR_STATUS) {
		this.c_JR_STATUS = c_JR_STATUS;
	}

	public String getC_JX_STATUS() {
		return c_JX_STATUS;
	}

	public void setC_JX_STATUS(String c_JX_STATUS) {
		this.c_JX_STATUS = c_JX_STATUS;
	}

	public String getC_LX_STATUS() {
		return c_LX_STATUS;
	}

	public void setC_LX_STATUS(String c_LX_STATUS) {
		this.c_LX_STATUS = c_LX_STATUS;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public BigDecimal getN_CW_ZCJZ() {
		return n_CW_ZCJZ;
	}

	public void setN_CW_ZCJZ(BigDecimal n_CW_ZCJZ) {
		this.n_CW_ZCJZ = n_CW_ZCJZ;
	}

	public BigDecimal getN_GZ_ZCJZ() {
		return n_GZ_ZCJZ;
	}

	public void setN_GZ_ZCJZ(BigDecimal n_GZ_ZCJZ) {
		this.n_GZ_ZCJZ = n_GZ_ZCJZ;
	}

	public BigDecimal getN_JZCE() {
		return n_JZCE;
	}

	public void setN_JZCE(BigDecimal n_JZCE) {
		this.n_JZCE = n_JZCE;
	}
}
