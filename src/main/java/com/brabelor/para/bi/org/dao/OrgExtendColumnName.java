package com.brabelor.para.bi.org.dao;

/**
 * Extra query columns of the organisation queries that are not table columns: the node code,
 * parent code and level of the tree view. toString yields the column (alias) name.
 */
public enum OrgExtendColumnName {
	nodeCode("NODECODE"),
	fParaentCode("FPARAENTCODE"),
	/**
	 * toString, not name(), gives the alias the queries expect. Here the two differ only in letter
	 * case.
	 */
	n_LEVEL("N_LEVEL");

	private String value;
	private OrgExtendColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
