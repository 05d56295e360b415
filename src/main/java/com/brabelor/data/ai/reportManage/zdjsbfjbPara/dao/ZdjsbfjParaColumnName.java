/*
 * Names the same header columns that ZdjsbfjParaDao.queryPara reads, plus C_IDEN for id; toString
 * yields the column name, so c_STATS_MOD prints as C_STATS_MOD.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao;

public enum ZdjsbfjParaColumnName {
	id("C_IDEN"),
	d_START_STANDARD("D_START_STANDARD"),
	d_END_STANDARD("D_END_STANDARD"),
	c_STATS_MOD("C_STATS_MOD"),
	c_HDAY_CODE("C_HDAY_CODE"),
	c_JZZDJSBFJQS_MOD("C_JZZDJSBFJQS_MOD"),
	c_YSZDJSBFJQS_MOD("C_YSZDJSBFJQS_MOD");
	
private String value = null;
	
	private ZdjsbfjParaColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString(){
		return value.toString();
	}
}
