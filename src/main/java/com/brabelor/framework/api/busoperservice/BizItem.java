/*
 * Serializable bean for one item a business operation can choose to run: its code, name, parent
 * code, function code, detail flag and sort order. Every field starts as an empty string or 0, so
 * a new item's getters return no nulls until a setter stores one.
 */
package com.brabelor.framework.api.busoperservice;

/**
 * 业务项目：业务操作可选择执行的一项。
 */
public class BizItem implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 项目代码 */
	private String c_BizItem_Code = "";
	/** 项目名称 */
	private String c_BizItem_Name = "";
	/** 上级项目代码 */
	private String c_BizItem_Code_P = "";
	/** 功能代码 */
	private String c_Fun_Code = "";
	/** 是否明细项：1明细 */
	private int n_Deatil = 0;
	/** 排序 */
	private int n_Order = 0;

	public String getC_BizItem_Code() {
		return c_BizItem_Code;
	}

	public void setC_BizItem_Code(String c_BizItem_Code) {
		this.c_BizItem_Code = c_BizItem_Code;
	}

	public String getC_BizItem_Name() {
		return c_BizItem_Name;
	}

	public void setC_BizItem_Name(String c_BizItem_Name) {
		this.c_BizItem_Name = c_BizItem_Name;
	}

	/**
	 * The parent's code links items into a hierarchy, and it is empty on a new item.
	 */
	public String getC_BizItem_Code_P() {
		return c_BizItem_Code_P;
	}

	public void setC_BizItem_Code_P(String c_BizItem_Code_P) {
		this.c_BizItem_Code_P = c_BizItem_Code_P;
	}

	public String getC_Fun_Code() {
		return c_Fun_Code;
	}

	public void setC_Fun_Code(String c_Fun_Code) {
		this.c_Fun_Code = c_Fun_Code;
	}

	public int getN_Deatil() {
		return n_Deatil;
	}

	public void setN_Deatil(int n_Deatil) {
		this.n_Deatil = n_Deatil;
	}

	public int getN_Order() {
		return n_Order;
	}

	public void setN_Order(int n_Order) {
		this.n_Order = n_Order;
	}
}
