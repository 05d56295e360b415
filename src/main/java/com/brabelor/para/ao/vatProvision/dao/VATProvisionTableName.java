package com.brabelor.para.ao.vatProvision.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum VATProvisionTableName {
	userInfo("T_P_AO_VAT_PROVISION"),
	/**
	 * getRecycleTableName resolves recycle; getTableName and getLogSequenceName both use userInfo.
	 */
	recycle("R_P_AO_VAT_PROVISION_R");

	private String value;

	private VATProvisionTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
