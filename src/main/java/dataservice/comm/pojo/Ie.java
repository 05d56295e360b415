/*
 * Holds one fee item's code and name as a mutable bean; both start as empty strings and the
 * setters store any value, null included.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 费用 (fee item)
 */
public class Ie extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_FEE_CODE = "";
	private String c_FEE_NAME = "";

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_FEE_NAME() {
		return c_FEE_NAME;
	}

	public void setC_FEE_NAME(String c_FEE_NAME) {
		this.c_FEE_NAME = c_FEE_NAME;
	}
}
