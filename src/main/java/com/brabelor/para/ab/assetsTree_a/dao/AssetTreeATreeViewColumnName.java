package com.brabelor.para.ab.assetsTree_a.dao;

/**
 * Maps AssetTreeATreeView property names to the columns of the tree query (the node and parent codes are aliases); toString gives the column.
 */
public enum AssetTreeATreeViewColumnName {
	c_TR_CODE("C_TR_CODE"),
	c_TR_NAME("C_TR_NAME"),
	c_TR_CODE_P("C_TR_CODE_P"),
	c_TR_CODE_R("C_TR_CODE_R"),
	c_DV_TR("C_DV_TR"),
	c_USER("C_USER"),
	n_ORDER("N_ORDER"),
	c_DESC("C_DESC"),
	/**
	 * These two constants map to an empty column name, so they name no column of the query.
	 */
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	/**
	 * This spelling and FParaentCode resolve to the same FPARAENTCODE alias, so lookup works with
	 * either form.
	 */
	fParaentCode("FPARAENTCODE"),
	FParaentCode("FPARAENTCODE"), // bean property name of getFParaentCode
	nodeCode("NODECODE"),
	n_LEVEL("N_LEVEL");

	private String value;
	private AssetTreeATreeViewColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
