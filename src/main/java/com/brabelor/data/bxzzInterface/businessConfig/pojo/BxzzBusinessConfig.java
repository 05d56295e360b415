/*
 * Carries one node of the accounting-item tree with the comma-separated port codes configured on
 * it. Every text property starts as "" rather than null, and each setter stores its argument
 * unchanged.
 */
package com.brabelor.data.bxzzInterface.businessConfig.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 第三方业务配置（T_S_BXZZ_BUSINESS_CONFIG）：核算项目（T_S_DVA_ITEM）树上的一个节点及其配置的组合代码。
 * nodeCode 为项目代码，parentCode 为上级项目代码，供前台按树展示。
 */
public class BxzzBusinessConfig extends BasePojo {

	/**
	 * Fixed so that adding fields does not by itself change the serialization identity.
	 */
	private static final long serialVersionUID = 1L;

	/** 核算项目代码 */
	private String c_DVA_ITEM_CODE = "";
	/** 核算项目名称 */
	private String c_DVA_ITEM_NAME = "";
	/** 配置的组合代码（逗号分隔，存为大文本） */
	private String c_PORT_CODE = "";
	/** 树节点代码 */
	private String nodeCode = "";
	/** 上级节点代码 */
	private String parentCode = "";

	public String getC_DVA_ITEM_CODE() {
		return c_DVA_ITEM_CODE;
	}

	public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
		this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
	}

	public String getC_DVA_ITEM_NAME() {
		return c_DVA_ITEM_NAME;
	}

	public void setC_DVA_ITEM_NAME(String c_DVA_ITEM_NAME) {
		this.c_DVA_ITEM_NAME = c_DVA_ITEM_NAME;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Stores the whole comma-joined list as one String; nothing here splits it, trims it or
	 * removes duplicate codes.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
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
}
