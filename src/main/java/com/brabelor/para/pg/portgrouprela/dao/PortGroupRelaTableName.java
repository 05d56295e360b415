/*
 * Maps two constants to table names; toString returns that stored name instead of the constant's
 * own identifier.
 */
package com.brabelor.para.pg.portgrouprela.dao;

/**
 * 产品群组管理业务--群组关联产品表名枚举
 */
public enum PortGroupRelaTableName {
	clIndex("T_P_AB_GROUP_RELA"), recycle("R_P_AB_GROUP_RELA_R");

	private String value;

	private PortGroupRelaTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
