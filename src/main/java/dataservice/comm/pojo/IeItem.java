/*
 * Holds one income/expense item as a mutable bean made of its own code and name plus four
 * c_DAI_CODE_* slots, each read and written through plain accessors.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 收支项目 (income/expense item)
 */
public class IeItem extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The four c_DAI_CODE_* fields are independent strings. Nothing here resolves them against Dai
	 * records or requires any of them to be set, so an unset slot reads as "".
	 */
	private String c_DAI_CODE_COP = "";
	private String c_DAI_CODE_FEE = "";
	private String c_DAI_CODE_INC = "";
	private String c_DAI_CODE_REC = "";
	private String c_IE_CODE = "";
	private String c_IE_NAME = "";

	public String getC_DAI_CODE_COP() {
		return c_DAI_CODE_COP;
	}

	public void setC_DAI_CODE_COP(String c_DAI_CODE_COP) {
		this.c_DAI_CODE_COP = c_DAI_CODE_COP;
	}

	public String getC_DAI_CODE_FEE() {
		return c_DAI_CODE_FEE;
	}

	public void setC_DAI_CODE_FEE(String c_DAI_CODE_FEE) {
		this.c_DAI_CODE_FEE = c_DAI_CODE_FEE;
	}

	public String getC_DAI_CODE_INC() {
		return c_DAI_CODE_INC;
	}

	public void setC_DAI_CODE_INC(String c_DAI_CODE_INC) {
		this.c_DAI_CODE_INC = c_DAI_CODE_INC;
	}

	public String getC_DAI_CODE_REC() {
		return c_DAI_CODE_REC;
	}

	public void setC_DAI_CODE_REC(String c_DAI_CODE_REC) {
		this.c_DAI_CODE_REC = c_DAI_CODE_REC;
	}

	public String getC_IE_CODE() {
		return c_IE_CODE;
	}

	public void setC_IE_CODE(String c_IE_CODE) {
		this.c_IE_CODE = c_IE_CODE;
	}

	public String getC_IE_NAME() {
		return c_IE_NAME;
	}

	public void setC_IE_NAME(String c_IE_NAME) {
		this.c_IE_NAME = c_IE_NAME;
	}
}
