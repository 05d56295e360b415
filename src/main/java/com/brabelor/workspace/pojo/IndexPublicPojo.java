/*
 * Holds eight portfolio indicators as strings. The field names carry the same key codes (DWJZ,
 * SSZB and so on) that ProIndexWorkSpaceSqlBuilder's statistics query returns as C_KEY_CODE. That
 * query pairs each code with a string VALUE, so preformatted text such as 2.5 fits here without
 * conversion. Subclasses inherit these fields to attach portfolio-level details.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 组合运行指标公用的实体类
 * 
 */
public class IndexPublicPojo extends BasePojo{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each indicator starts null, so an indicator the query did not return stays null unless a
	 * caller sets it.
	 */
	private String n_DWJZ; //单位净值
	private String n_SSZB; //实时资本
	private String n_LJDWJZ; //累积单位净值
	private String n_ZCJZ; //资产净值
	private String n_RJZZZL; //日间资金周转率
	private String n_MWFSY; //每万份收益
	private String n_QRNHSYL; //七日年化收益率
	private String n_JRKYTC;//今日可用透支空间
	
	public String getN_DWJZ() {
		return n_DWJZ;
	}
	public void setN_DWJZ(String n_DWJZ) {
		this.n_DWJZ = n_DWJZ;
	}
	public String getN_SSZB() {
		return n_SSZB;
	}
	public void setN_SSZB(String n_SSZB) {
		this.n_SSZB = n_SSZB;
	}
	public String getN_LJDWJZ() {
		return n_LJDWJZ;
	}
	public void setN_LJDWJZ(String n_LJDWJZ) {
		this.n_LJDWJZ = n_LJDWJZ;
	}
	public String getN_ZCJZ() {
		return n_ZCJZ;
	}
	public void setN_ZCJZ(String n_ZCJZ) {
		this.n_ZCJZ = n_ZCJZ;
	}
	public String getN_RJZZZL() {
		return n_RJZZZL;
	}
	public void setN_RJZZZL(String n_RJZZZL) {
		this.n_RJZZZL = n_RJZZZL;
	}
	public String getN_MWFSY() {
		return n_MWFSY;
	}
	
	public String getN_QRNHSYL() {
		return n_QRNHSYL;
	}
	public void setN_QRNHSYL(String n_QRNHSYL) {
		this.n_QRNHSYL = n_QRNHSYL;
	}
	public void setN_MWFSY(String n_MWFSY) {
		this.n_MWFSY = n_MWFSY;
	}
	public String getN_JRKYTC() {
		return n_JRKYTC;
	}
	
	public void setN_JRKYTC(String n_JRKYTC) {
		this.n_JRKYTC = n_JRKYTC;
	}
}
