/*
 * Plain record for a month-end lock: a lock date and a lock state, plus the portfolio, asset code
 * and asset type the lock applies to. Each field is a string that starts empty rather than null
 * and is reached through a getter and setter.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 月结锁定。
 */
public class MonthBalance extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The date is kept as text, so its format is whatever the caller stores. Nothing here parses
	 * or checks it.
	 */
	private String c_LOCK_DATE = "";

	private String c_LOCK_STATE = "";

	private String c_PORT_CODE = "";

	private String c_ASSET_CODE = "";

	private String c_ASSET_TYPE = "";

	public String getC_LOCK_DATE() {
		return c_LOCK_DATE;
	}

	public void setC_LOCK_DATE(String c_LOCK_DATE) {
		this.c_LOCK_DATE = c_LOCK_DATE;
	}

	public String getC_LOCK_STATE() {
		return c_LOCK_STATE;
	}

	public void setC_LOCK_STATE(String c_LOCK_STATE) {
		this.c_LOCK_STATE = c_LOCK_STATE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_ASSET_CODE() {
		return c_ASSET_CODE;
	}

	public void setC_ASSET_CODE(String c_ASSET_CODE) {
		this.c_ASSET_CODE = c_ASSET_CODE;
	}

	public String getC_ASSET_TYPE() {
		return c_ASSET_TYPE;
	}

	public void setC_ASSET_TYPE(String c_ASSET_TYPE) {
		this.c_ASSET_TYPE = c_ASSET_TYPE;
	}
}
