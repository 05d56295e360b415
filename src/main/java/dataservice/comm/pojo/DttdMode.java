/*
 * Holds one trade mode's code, name and an int as a mutable bean; the strings start empty, the int
 * starts at 0, and the setters store whatever they receive.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易方式 (trade mode)
 */
public class DttdMode extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DT_CODE = "";
	private String c_DT_NAME = "";
	private int n_FUND_WAY = 0;

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DT_NAME() {
		return c_DT_NAME;
	}

	public void setC_DT_NAME(String c_DT_NAME) {
		this.c_DT_NAME = c_DT_NAME;
	}

	public int getN_FUND_WAY() {
		return n_FUND_WAY;
	}

	public void setN_FUND_WAY(int n_FUND_WAY) {
		this.n_FUND_WAY = n_FUND_WAY;
	}
}
