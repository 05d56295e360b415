/*
 * Holds one accounting item as a mutable bean of three text fields and two ints, each exposed
 * through an unchecked getter/setter pair.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 核算项目 (accounting item)
 */
public class DvaItem extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DVA_ITEM_CODE = "";
	/**
	 * A second code slot stored independently of c_DVA_ITEM_CODE; nothing here checks that it
	 * names another existing item or that it differs from the item's own code.
	 */
	private String c_DVA_ITEM_CODE_P = "";
	private String c_DVA_ITEM_NAME = "";
	private int n_DETAIL = 0;
	private int n_ORDER = 0;

	public String getC_DVA_ITEM_CODE() {
		return c_DVA_ITEM_CODE;
	}

	public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
		this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
	}

	public String getC_DVA_ITEM_CODE_P() {
		return c_DVA_ITEM_CODE_P;
	}

	public void setC_DVA_ITEM_CODE_P(String c_DVA_ITEM_CODE_P) {
		this.c_DVA_ITEM_CODE_P = c_DVA_ITEM_CODE_P;
	}

	public String getC_DVA_ITEM_NAME() {
		return c_DVA_ITEM_NAME;
	}

	public void setC_DVA_ITEM_NAME(String c_DVA_ITEM_NAME) {
		this.c_DVA_ITEM_NAME = c_DVA_ITEM_NAME;
	}

	public int getN_DETAIL() {
		return n_DETAIL;
	}

	public void setN_DETAIL(int n_DETAIL) {
		this.n_DETAIL = n_DETAIL;
	}

	public int getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
}
