/*
 * Carries the eight AssetsTree_A values plus fParaentCode, nodeCode and n_LEVEL, and extends
 * BasePojo rather than AuditableParamPojo. Strings start as "" and ints as 0, and every accessor
 * passes its value through unchanged.
 */
package com.brabelor.para.ab.assetsTree_a.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 资产树的树形展示节点
 */
public class AssetTreeATreeView extends BasePojo {

	private static final long serialVersionUID = 1L;
	private String c_TR_CODE = "";
	private String c_TR_NAME = "";
	private String c_TR_CODE_P = "";
	private String c_TR_CODE_R = "";
	private String c_DV_TR = "";
	private String c_USER = "";
	private int n_ORDER = 0;
	private String c_DESC = "";
	/**
	 * The getter is getFParaentCode, whose name begins with two capitals. JavaBeans introspection
	 * therefore keeps the property name as "FParaentCode" instead of lower-casing it, which is why
	 * the view's column enum lists both spellings.
	 */
	private String fParaentCode = "";
	private String nodeCode = "";
	/**
	 * n_LEVEL, like n_ORDER, is a primitive int, so an unset value reads 0 and never null.
	 */
	private int n_LEVEL = 0;

	public String getC_TR_CODE() {
		return c_TR_CODE;
	}
	public void setC_TR_CODE(String c_TR_CODE) {
		this.c_TR_CODE = c_TR_CODE;
	}
	public String getC_TR_NAME() {
		return c_TR_NAME;
	}
	public void setC_TR_NAME(String c_TR_NAME) {
		this.c_TR_NAME = c_TR_NAME;
	}
	public String getC_TR_CODE_P() {
		return c_TR_CODE_P;
	}
	public void setC_TR_CODE_P(String c_TR_CODE_P) {
		this.c_TR_CODE_P = c_TR_CODE_P;
	}
	public String getC_TR_CODE_R() {
		return c_TR_CODE_R;
	}
	public void setC_TR_CODE_R(String c_TR_CODE_R) {
		this.c_TR_CODE_R = c_TR_CODE_R;
	}
	public String getC_DV_TR() {
		return c_DV_TR;
	}
	public void setC_DV_TR(String c_DV_TR) {
		this.c_DV_TR = c_DV_TR;
	}
	public String getC_USER() {
		return c_USER;
	}
	public void setC_USER(String c_USER) {
		this.c_USER = c_USER;
	}
	public int getN_ORDER() {
		return n_ORDER;
	}
	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getFParaentCode() {
		return fParaentCode;
	}
	public void setFParaentCode(String fParaentCode) {
		this.fParaentCode = fParaentCode;
	}
	public String getNodeCode() {
		return nodeCode;
	}
	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}
	public int getN_LEVEL() {
		return n_LEVEL;
	}
	public void setN_LEVEL(int n_LEVEL) {
		this.n_LEVEL = n_LEVEL;
	}
}
