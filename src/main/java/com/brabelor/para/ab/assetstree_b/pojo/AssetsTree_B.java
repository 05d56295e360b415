/*
 * One row of the product tree as AssetsTree_BDao maps it: either a node from T_P_AB_ASS_TR or a
 * portfolio under a node from T_P_AB_ASS_TR_SUB. isParent is 1 for nodes and 0 for portfolios. For
 * nodes, c_PORT_NAME holds the node name and c_TR_CODE_R the parent code.
 */
package com.brabelor.para.ab.assetstree_b.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 资产树明细（T_P_AB_ASS_TR_SUB）
 */
public class AssetsTree_B extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as "" rather than null.
	 */
	private String c_TR_CODE = "";
	private String c_TR_CODE_R = "";
	private String c_PORT_NAME = "";
	private int n_ORDER = 0;
	private String c_PORT_CODE = "";
	private int isParent = 0;


	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public int getIsParent() {
		return isParent;
	}
	public void setIsParent(int isParent) {
		this.isParent = isParent;
	}
	public String getC_TR_CODE() {
		return c_TR_CODE;
	}
	public void setC_TR_CODE(String c_TR_CODE) {
		this.c_TR_CODE = c_TR_CODE;
	}
	public String getC_TR_CODE_R() {
		return c_TR_CODE_R;
	}
	public void setC_TR_CODE_R(String c_TR_CODE_R) {
		this.c_TR_CODE_R = c_TR_CODE_R;
	}
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
	public int getN_ORDER() {
		return n_ORDER;
	}
	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
}
