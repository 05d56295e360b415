/*
 * Carries one record of ETF book data between the service and data layers as a mutable bean
 * extending BasePojo. Each field has a matching getter and setter that read or assign it directly,
 * with no validation, copying or derived values. Field defaults differ: some String fields start
 * as the empty string, while the others and every BigDecimal amount start as null, so callers must
 * check each field's default before using its value.
 */
package com.brabelor.etf.data.etfngsbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

public class ETFNonGSBook extends BasePojo {

	/**
	 * Fixed serialization id; if instances are written with Java serialization, changing this
	 * value makes previously written instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3456688724577612653L;

	/**
	 * These thirteen fields have no initializer, so a freshly constructed instance returns null
	 * from each of their getters until a setter or mapper fills them.
	 */
	private String fundCode;
	private String capitalType;
	private String orgCode;
	private String orgName;
	private String receivableFlag;
	/**
	 * Amount held as BigDecimal for exact decimal arithmetic; it is null by default, so calling a
	 * method on it before it is set throws NullPointerException.
	 */
	private BigDecimal netAmount;
	private String currType;
	private String capitalAccount;
	private String remark;
	private String portCode;
	private String updateBy;
	private String updateTime;
	private String accept;
	
	/**
	 * Fields from here through dTrade, apart from the BigDecimal amounts, default to the empty
	 * string, so an unset value reads as "" rather than null; the fresh instance the service
	 * returns for a blank trade date therefore carries "" in each of them.
	 */
	private String sjsbCode = "";
	private String sjjsDate = "";
	private String sjhfType = "";
	private String sjsfFlag = "";
	
	private String ffqsNo = "";
	private String ffzjAccount = "";
	private String fkrName = "";
	private String ffzyjjAttr = "";
	
	private String sfqsNo = "";
	private String sfzjAccount = "";
	private String skrName = "";
	private String sfzyjjAttr = "";
	
	private String catype = "";
	
	/**
	 * Like netAmount and zdhkMoney, this amount has no default and stays null until set, even
	 * though the neighbouring String fields default to the empty string.
	 */
	private BigDecimal sjhkMoney;
	private String yjsDate = "";
	private String jjcode = ""; //交易编号
	
	private String zjtype = ""; //账户类型
	
	private String byzd = "";
	
	private BigDecimal zdhkMoney;
	
	private String xwhyNo = "";
	private String zzrName = "";
	private String yzdhdFlag = "";
	private String sjjyDate = "";
	
	private String settNo = "";
	private String dTrade = "";//OPDATE(T日)
	
	/**
	 * Unlike the empty-string fields above, tdOrgCode, etfLjAccount and tdOrgName have no
	 * initializer and default to null.
	 */
	private String tdOrgCode;			//柜台交易账号
	private String etfLjAccount;		//接收账号
	
	private String tdOrgName;			//柜台交易账号对应的中文名
	
	public String getEtfLjAccount() {
		return etfLjAccount;
	}
	/**
	 * Like every setter here, assigns the value as given; passing null replaces any default, and
	 * no trimming or format check is applied.
	 */
	public void setEtfLjAccount(String etfLjAccount) {
		this.etfLjAccount = etfLjAccount;
	}
 
	public String getFundCode() {
		return fundCode;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	public String getCapitalType() {
		return capitalType;
	}
	public void setCapitalType(String capitalType) {
		this.capitalType = capitalType;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getReceivableFlag() {
		return receivableFlag;
	}
	public void setReceivableFlag(String receivableFlag) {
		this.receivableFlag = receivableFlag;
	}
	public BigDecimal getNetAmount() {
		return netAmount;
	}
	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}
	public String getCurrType() {
		return currType;
	}
	public void setCurrType(String currType) {
		this.currType = currType;
	}
	public String getCapitalAccount() {
		return capitalAccount;
	}
	public void setCapitalAccount(String capitalAccount) {
		this.capitalAccount = capitalAccount;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPortCode() {
		return portCode;
	}
	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getAccept() {
		return accept;
	}
	public void setAccept(String accept) {
		this.accept = accept;
	}
	
	public String getFfqsNo() {
		return ffqsNo;
	}
	public void setFfqsNo(String ffqsNo) {
		this.ffqsNo = ffqsNo;
	}
	public String getFfzjAccount() {
		return ffzjAccount;
	}
	public void setFfzjAccount(String ffzjAccount) {
		this.ffzjAccount = ffzjAccount;
	}
	public String getFkrName() {
		return fkrName;
	}
	public void setFkrName(String fkrName) {
		this.fkrName = fkrName;
	}
	public String getFfzyjjAttr() {
		return ffzyjjAttr;
	}
	public void setFfzyjjAttr(String ffzyjjAttr) {
		this.ffzyjjAttr = ffzyjjAttr;
	}
	public String getSfqsNo() {
		return sfqsNo;
	}
	public void setSfqsNo(String sfqsNo) {
		this.sfqsNo = sfqsNo;
	}
	public String getSfzjAccount() {
		return sfzjAccount;
	}
	public void setSfzjAccount(String sfzjAccount) {
		this.sfzjAccount = sfzjAccount;
	}
	public String getSkrName() {
		return skrName;
	}
	public void setSkrName(String skrName) {
		this.skrName = skrName;
	}
	public String getSfzyjjAttr() {
		return sfzyjjAttr;
	}
	public void setSfzyjjAttr(String sfzyjjAttr) {
		this.sfzyjjAttr = sfzyjjAttr;
	}
	public String getByzd() {
		return byzd;
	}
	public void setByzd(String byzd) {
		this.byzd = byzd;
	}
 
	public String getXwhyNo() {
		return xwhyNo;
	}
	public void setXwhyNo(String xwhyNo) {
		this.xwhyNo = xwhyNo;
	}
	public String getZzrName() {
		return zzrName;
	}
	public void setZzrName(String zzrName) {
		this.zzrName = zzrName;
	}
	public String getYzdhdFlag() {
		return yzdhdFlag;
	}
	public void setYzdhdFlag(String yzdhdFlag) {
		this.yzdhdFlag = yzdhdFlag;
	}
	public String getYjsDate() {
		return yjsDate;
	}
	public void setYjsDate(String yjsDate) {
		this.yjsDate = yjsDate;
	}
	public String getSettNo() {
		return settNo;
	}
	public void setSettNo(String settNo) {
		this.settNo = settNo;
	}
	/**
	 * Accessors use a lowercase d after get/set, from which standard JavaBeans introspection
	 * derives the property name dTrade, matching the field; renaming them to getDTrade would make
	 * introspection report the property as DTrade instead.
	 */
	public String getdTrade() {
		return dTrade;
	}
	public void setdTrade(String dTrade) {
		this.dTrade = dTrade;
	}
	public BigDecimal getZdhkMoney() {
		return zdhkMoney;
	}
	public void setZdhkMoney(BigDecimal zdhkMoney) {
		this.zdhkMoney = zdhkMoney;
	}
	public String getSjsbCode() {
		return sjsbCode;
	}
	/**
	 * Setting null here overrides the empty-string default: after setSjsbCode(null), getSjsbCode()
	 * returns null, so code relying on the "" default must not pass null.
	 */
	public void setSjsbCode(String sjsbCode) {
		this.sjsbCode = sjsbCode;
	}
	public String getSjjsDate() {
		return sjjsDate;
	}
	public void setSjjsDate(String sjjsDate) {
		this.sjjsDate = sjjsDate;
	}
	public String getSjhfType() {
		return sjhfType;
	}
	public void setSjhfType(String sjhfType) {
		this.sjhfType = sjhfType;
	}
	public String getSjsfFlag() {
		return sjsfFlag;
	}
	public void setSjsfFlag(String sjsfFlag) {
		this.sjsfFlag = sjsfFlag;
	}
	public String getCatype() {
		return catype;
	}
	public void setCatype(String catype) {
		this.catype = catype;
	}
	
	public BigDecimal getSjhkMoney() {
		return sjhkMoney;
	}
	public void setSjhkMoney(BigDecimal sjhkMoney) {
		this.sjhkMoney = sjhkMoney;
	}
	
	
	public String getSjjyDate() {
		return sjjyDate;
	}
	public void setSjjyDate(String sjjyDate) {
		this.sjjyDate = sjjyDate;
	}
	public String getJjcode() {
		return jjcode;
	}
	public void setJjcode(String jjcode) {
		this.jjcode = jjcode;
	}
	public String getZjtype() {
		return zjtype;
	}
	public void setZjtype(String zjtype) {
		this.zjtype = zjtype;
	}
	public String getTdOrgCode() {
		return tdOrgCode;
	}
	public void setTdOrgCode(String tdOrgCode) {
		this.tdOrgCode = tdOrgCode;
	}
	public String getTdOrgName() {
		return tdOrgName;
	}
	public void setTdOrgName(String tdOrgName) {
		this.tdOrgName = tdOrgName;
	}
	
}
