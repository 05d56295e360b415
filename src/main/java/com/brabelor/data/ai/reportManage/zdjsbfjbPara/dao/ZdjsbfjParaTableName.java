package com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao;

/**
 * Table names for the ratio parameter table; toString returns the physical table name.
 */
public enum ZdjsbfjParaTableName {
	
	userInfo("T_R_RM_ZDJSBFJB_PARA"),
	recycle("R_R_RM_ZDJSBFJB_PARA_R");
	
	private String value = null;
	
	private ZdjsbfjParaTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString(){
		return value.toString();
	}

}
