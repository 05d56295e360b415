/*
 * A BasePojo bean of five String properties, each starting as "" and read or replaced through
 * plain accessors with no validation.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 证券品种 (security variety)
 */
public class SecVar extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DA_CODE = "";
	/**
	 * A separate String from c_DA_CODE; nothing here checks that it matches an existing c_DA_CODE
	 * value or that the two differ.
	 */
	private String c_DA_CODE_P = "";
	private String c_DA_NAME = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SEC_VAR_NAME = "";

	public String getC_DA_CODE() {
		return c_DA_CODE;
	}

	public void setC_DA_CODE(String c_DA_CODE) {
		this.c_DA_CODE = c_DA_CODE;
	}

	public String getC_DA_CODE_P() {
		return c_DA_CODE_P;
	}

	public void setC_DA_CODE_P(String c_DA_CODE_P) {
		this.c_DA_CODE_P = c_DA_CODE_P;
	}

	public String getC_DA_NAME() {
		return c_DA_NAME;
	}

	public void setC_DA_NAME(String c_DA_NAME) {
		this.c_DA_NAME = c_DA_NAME;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SEC_VAR_NAME() {
		return c_SEC_VAR_NAME;
	}

	public void setC_SEC_VAR_NAME(String c_SEC_VAR_NAME) {
		this.c_SEC_VAR_NAME = c_SEC_VAR_NAME;
	}
}
