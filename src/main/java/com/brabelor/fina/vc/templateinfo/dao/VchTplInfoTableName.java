/*
 * Names the voucher-template info table and its recycle table; toString returns the physical name.
 */
package com.brabelor.fina.vc.templateinfo.dao;

/**
 * 凭证模板信息表名枚举类.
 */
public enum VchTplInfoTableName {
	/** 凭证模板信息表 */
	tplInfo("T_F_VC_TPL_INFO"),
	/** 回收站 */
	recycle("T_F_VC_TPL_INFO_R");

	private String value;

	private VchTplInfoTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
