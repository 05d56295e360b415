/*
 * Stores the c_PD_CODE and c_PD_CODE_CLS pair of one product yield class as a mutable bean; both
 * start as "" and the setters store any value unchecked.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 产品收益分级 (product yield class)
 */
public class PdYield extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PD_CODE = "";

	private String c_PD_CODE_CLS = "";

	public String getC_PD_CODE() {
		return c_PD_CODE;
	}

	public void setC_PD_CODE(String c_PD_CODE) {
		this.c_PD_CODE = c_PD_CODE;
	}

	public String getC_PD_CODE_CLS() {
		return c_PD_CODE_CLS;
	}

	public void setC_PD_CODE_CLS(String c_PD_CODE_CLS) {
		this.c_PD_CODE_CLS = c_PD_CODE_CLS;
	}
}
