/*
 * Carries one column-level item as a BasePojo bean with plain accessors: a column name, a property
 * name, a text value, an integer length, an integer start position and a file path.
 */
package com.brabelor.etf.data.etfskepgpl.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class EtfSkepGplTemp extends BasePojo {

	private static final long serialVersionUID = 1L;
	private String c_COLUMN_NAME="";         //列名
	private String c_PROP_NAME="";      //对应实体类名     
	private String c_VALUE="";            //列值
	/**
	 * Both integers default to 0, so an item whose length and start were never set reads as zero
	 * length at position zero.
	 */
	private int    n_LENGTH=0;             //列值长度
	private int    n_STAR_POINT=0;         //列值替换起始位置	
	private String c_PATH="";         		//文件路径
	public String getC_COLUMN_NAME() {
		return c_COLUMN_NAME;
	}
	public void setC_COLUMN_NAME(String cCOLUMNNAME) {
		c_COLUMN_NAME = cCOLUMNNAME;
	}
	public String getC_PROP_NAME() {
		return c_PROP_NAME;
	}
	public void setC_PROP_NAME(String cPROPNAME) {
		c_PROP_NAME = cPROPNAME;
	}
	public String getC_VALUE() {
		return c_VALUE;
	}
	public void setC_VALUE(String cVALUE) {
		c_VALUE = cVALUE;
	}
	public int getN_LENGTH() {
		return n_LENGTH;
	}
	public void setN_LENGTH(int nLENGTH) {
		n_LENGTH = nLENGTH;
	}
	public int getN_STAR_POINT() {
		return n_STAR_POINT;
	}
	public void setN_STAR_POINT(int nSTARPOINT) {
		n_STAR_POINT = nSTARPOINT;
	}
	public String getC_PATH() {
		return c_PATH;
	}
	public void setC_PATH(String c_PATH) {
		this.c_PATH = c_PATH;
	}
}
