/*
 * Holds one currency's code and name as a mutable bean; both start as empty strings and the
 * setters store any value unchanged, null included.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 币种 (currency)
 */
public class DcCury extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DC_CODE = "";
	private String c_DC_NAME = "";

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DC_NAME() {
		return c_DC_NAME;
	}

	public void setC_DC_NAME(String c_DC_NAME) {
		this.c_DC_NAME = c_DC_NAME;
	}
}
