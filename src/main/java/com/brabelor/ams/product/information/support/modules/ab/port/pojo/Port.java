/*
 * Holds a portfolio's code, state, holiday code, C_DC_CODE value and clear date. PortDao reads the
 * state, clear date and code from it when updating T_P_AB_PORT.
 */
package com.brabelor.ams.product.information.support.modules.ab.port.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.util.Date;

/**
 * 组合（T_P_AB_PORT）。
 */
public class Port extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DC_CODE = "";

	private String c_DV_PROD_STATE = "";

	private String c_HDAY_CODE = "";

	private String c_PORT_CODE = "";

	/**
	 * Has no default and is null until set, while the string fields start as empty strings. This
	 * is the value operQSQR writes to D_CLEAR.
	 */
	private Date d_CLEAR;

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_PROD_STATE() {
		return c_DV_PROD_STATE;
	}

	public void setC_DV_PROD_STATE(String c_DV_PROD_STATE) {
		this.c_DV_PROD_STATE = c_DV_PROD_STATE;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public Date getD_CLEAR() {
		return d_CLEAR;
	}

	public void setD_CLEAR(Date d_CLEAR) {
		this.d_CLEAR = d_CLEAR;
	}
}
