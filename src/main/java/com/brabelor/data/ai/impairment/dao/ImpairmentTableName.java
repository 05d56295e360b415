/*
 * Gives the impairment table constant its physical table name, which toString returns.
 */
package com.brabelor.data.ai.impairment.dao;

/** 减值信息枚举
 * @ClassName: ImpairmentTableName
 */
public enum ImpairmentTableName {
	impairment("T_D_AI_IMPAIRMENT");

	private String value;
	ImpairmentTableName(String str) {
		this.value = str;
	}
	@Override
	public String toString() {
		return value.toString();
	}
}
