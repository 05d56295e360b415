package com.brabelor.data.ac.hbjjwfbook.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum HbjjWfBookColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SELL_GROUP_CODE("C_SELL_GROUP_CODE"),
	d_DATE("D_DATE"),
	d_ENTER("D_ENTER"),
	d_QUIT("D_QUIT"),
	n_BRLR("N_BRLR"),
	n_BRYJBC("N_BRYJBC"),
	n_DRYFSY("N_DRYFSY"),
	n_GLF("N_GLF"),
	n_LJGLF("N_LJGLF"),
	n_LJYFSY("N_LJYFSY"),
	n_SSZBYE("N_SSZBYE"),
	n_TCZZLR("N_TCZZLR"),
	n_WFPLR("N_WFPLR"),
	n_WZFYJBC("N_WZFYJBC"),
	/**
	 * As in GzqhColumnName, id and the audit properties map to C_IDEN and the C_CREATE_BY to
	 * N_CHECK_STATE columns; startUseDate and endUseDate have none.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	HbjjWfBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
