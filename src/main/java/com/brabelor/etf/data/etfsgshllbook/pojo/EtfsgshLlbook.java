/*
 * Holds one browse row as strings, with amounts and codes kept as the query returned them. Fields
 * start as empty strings, so anything the DAO does not set reads back as an empty string rather
 * than null.
 */
package com.brabelor.etf.data.etfsgshllbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class EtfsgshLlbook extends BasePojo{
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from NUMCODE, the row's position in the query result, so it identifies a row only
	 * within one result.
	 */
	private String c_idea=""; //主键
	private String portCode=""; //投资组合代码
	/**
	 * Set only for the channel summary type; gpdmCode is set only for the per-security type.
	 */
	private String xwdmCode=""; //通道代码
	private String gpdmCode=""; //股票代码
	private String etf_sgAmount=""; //申购数量
	private String etf_shAmount="";	//赎回数量
	/**
	 * Cash replacement totals, filled only for the channel summary; they can be null when a
	 * group's main records have no related replacement rows.
	 */
	private String xjtd_sg="";    //申购现金替代
	private String xjtd_sh="";	    //赎回现金替代
	private String etf_JsgAmount="";	//净申购数量
	private String etf_JyDate="";   //业务日期
	private String businessType="";   //业务类型
	public String getC_idea() {
		return c_idea;
	}
	public void setC_idea(String c_idea) {
		this.c_idea = c_idea;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getPortCode() {
		return portCode;
	}
	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}
	public String getXwdmCode() {
		return xwdmCode;
	}
	public void setXwdmCode(String xwdmCode) {
		this.xwdmCode = xwdmCode;
	}
	public String getGpdmCode() {
		return gpdmCode;
	}
	public void setGpdmCode(String gpdmCode) {
		this.gpdmCode = gpdmCode;
	}
	public String getEtf_sgAmount() {
		return etf_sgAmount;
	}
	public void setEtf_sgAmount(String etf_sgAmount) {
		this.etf_sgAmount = etf_sgAmount;
	}
	public String getEtf_shAmount() {
		return etf_shAmount;
	}
	public void setEtf_shAmount(String etf_shAmount) {
		this.etf_shAmount = etf_shAmount;
	}
	public String getXjtd_sg() {
		return xjtd_sg;
	}
	public void setXjtd_sg(String xjtd_sg) {
		this.xjtd_sg = xjtd_sg;
	}
	public String getXjtd_sh() {
		return xjtd_sh;
	}
	public void setXjtd_sh(String xjtd_sh) {
		this.xjtd_sh = xjtd_sh;
	}
	public String getEtf_JsgAmount() {
		return etf_JsgAmount;
	}
	public void setEtf_JsgAmount(String etf_JsgAmount) {
		this.etf_JsgAmount = etf_JsgAmount;
	}
	public String getEtf_JyDate() {
		return etf_JyDate;
	}
	public void setEtf_JyDate(String etf_JyDate) {
		this.etf_JyDate = etf_JyDate;
	}
}
