/*
 * Holds one cash-flow item as a tree node: an item code and parent item code, a date-type code,
 * and generic nodeCode, parentCode and showData strings. All fields are empty by default.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 现金流量项目 (cash-flow item tree node)
 */
public class CashBrow extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_CASH_ITEM_CODE = "";
	private String c_CASH_ITEM_P = "";
	private String c_DV_DATE_TYPE = "";
	/**
	 * nodeCode and parentCode are independent of c_CASH_ITEM_CODE and c_CASH_ITEM_P, so setting
	 * one pair does not fill the other. Code that builds a tree must set whichever pair its
	 * consumer reads.
	 */
	private String nodeCode = "";
	private String parentCode = "";
	private String showData = "";

	public String getC_CASH_ITEM_CODE() {
		return c_CASH_ITEM_CODE;
	}

	public void setC_CASH_ITEM_CODE(String c_CASH_ITEM_CODE) {
		this.c_CASH_ITEM_CODE = c_CASH_ITEM_CODE;
	}

	public String getC_CASH_ITEM_P() {
		return c_CASH_ITEM_P;
	}

	public void setC_CASH_ITEM_P(String c_CASH_ITEM_P) {
		this.c_CASH_ITEM_P = c_CASH_ITEM_P;
	}

	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}

	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getShowData() {
		return showData;
	}

	public void setShowData(String showData) {
		this.showData = showData;
	}
}
