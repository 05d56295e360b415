/*
 * Carries one accounting element record as a mutable bean. Its four text fields and one int field
 * are read and written only through paired getters and setters, with no validation or derived
 * values.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 核算要素 (accounting element)
 */
public class Dai extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Text fields start as empty strings, so a fresh object returns "" rather than null until a
	 * setter is passed null.
	 */
	private String c_DAI_CODE = "";
	private String c_DAI_NAME = "";
	private String c_DV_BOOL_TYPE_AM = "";
	private String c_DV_KM_CLS = "";
	private int n_FUND_WAY = 0;

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_DAI_NAME() {
		return c_DAI_NAME;
	}

	public void setC_DAI_NAME(String c_DAI_NAME) {
		this.c_DAI_NAME = c_DAI_NAME;
	}

	public String getC_DV_BOOL_TYPE_AM() {
		return c_DV_BOOL_TYPE_AM;
	}

	public void setC_DV_BOOL_TYPE_AM(String c_DV_BOOL_TYPE_AM) {
		this.c_DV_BOOL_TYPE_AM = c_DV_BOOL_TYPE_AM;
	}

	public String getC_DV_KM_CLS() {
		return c_DV_KM_CLS;
	}

	public void setC_DV_KM_CLS(String c_DV_KM_CLS) {
		this.c_DV_KM_CLS = c_DV_KM_CLS;
	}

	public int getN_FUND_WAY() {
		return n_FUND_WAY;
	}

	public void setN_FUND_WAY(int n_FUND_WAY) {
		this.n_FUND_WAY = n_FUND_WAY;
	}
}
