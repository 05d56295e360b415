/*
 * A BasePojo bean with two String properties, c_DV_ITEM_TYPE and c_ITEM_CODE_P. Each starts as ""
 * and its setter stores any value unchecked, null included.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 核对项目 (verification item)
 */
public class VerifyItem extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DV_ITEM_TYPE = "";
	private String c_ITEM_CODE_P = "";

	public String getC_DV_ITEM_TYPE() {
		return c_DV_ITEM_TYPE;
	}

	public void setC_DV_ITEM_TYPE(String c_DV_ITEM_TYPE) {
		this.c_DV_ITEM_TYPE = c_DV_ITEM_TYPE;
	}

	public String getC_ITEM_CODE_P() {
		return c_ITEM_CODE_P;
	}

	public void setC_ITEM_CODE_P(String c_ITEM_CODE_P) {
		this.c_ITEM_CODE_P = c_ITEM_CODE_P;
	}
}
