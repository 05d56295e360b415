/*
 * Holds one trade attribute tree node as a mutable bean of three text fields and an int, all set
 * and read through plain accessors with no checks.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易属性树节点 (trade attribute tree node)
 */
public class DtatdAttrTree extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DTA_CODE = "";

	private String c_DTA_NAME = "";

	private String c_BUSI_TYPE = "";

	/**
	 * Has no initializer, so Java gives it 0; the setter accepts any int, negatives included.
	 */
	private int n_ORDER;

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DTA_NAME() {
		return c_DTA_NAME;
	}

	public void setC_DTA_NAME(String c_DTA_NAME) {
		this.c_DTA_NAME = c_DTA_NAME;
	}

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public int getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
}
