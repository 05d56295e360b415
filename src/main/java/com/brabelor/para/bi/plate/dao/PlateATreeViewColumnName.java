package com.brabelor.para.bi.plate.dao;

/**
 * Maps the properties of a plate tree-view node to the columns of the tree query
 * (getTreeViewQuerySql); the node and parent codes are the aliases NODECODE and FPARAENTCODE.
 */
public enum PlateATreeViewColumnName {
	/**
	 * Constant names follow the property spellings of PlateATreeView and its parent Plate;
	 * toString gives the column, e.g. c_PLATE_CODE_P gives C_PLATE_CODE_P.
	 */
	c_PLATE_CODE("C_PLATE_CODE"),
	c_PLATE_NAME("C_PLATE_NAME"),
	c_PLATE_CODE_P("C_PLATE_CODE_P"),
	c_PLATE_TYPE("C_PLATE_TYPE"),
	c_PLATE_FLBZ("C_PLATE_FLBZ"),
	c_INDEX_CODE("C_INDEX_CODE"),
	c_DESC("C_DESC"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	nodeCode("NODECODE"),
	fParaentCode("FPARAENTCODE"),
	n_LEVEL("N_LEVEL");

	private String value;
	private PlateATreeViewColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
