/*
 * Plain data holder for one voucher adjustment line. Its fields mirror the table columns, and
 * audit fields come from AuditableParamPojo. Numbers default to zero, strings to empty and amounts
 * to BigDecimal zero, while the check date and trade date start as null. Getters and setters read
 * and write the fields directly, with no validation or conversion.
 */
package com.brabelor.fina.assio.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 资金调整
 * 
 */
public class AssIoManage extends AuditableParamPojo{
	/**
	 * 会计凭证主键
	 */
	private int n_VCH_NUM=0;
	/**
	 * 基金代码
	 */
	private String c_PORT_CODE="";
	/**
	 * 会计日期--凭证日期
	 */
	private Date d_CHK_ACC;
	/**
	 * 类型
	 */
	private String c_DT_CODE="";
	/**
	 * 类型--中文名称
	 */
	private String c_CASH_FLOW_CODE="";
	
	/**
	 * 摘要
	 */
	private String c_DS_CODE="";
	/**
	 * 方向  1收入 --1 支出
	 */
	private int n_WAY=0;
	/**
	 * 金额
	 */
	private BigDecimal n_AMOUNT=new BigDecimal(0);
	/**
	 * 原币金额
	 */
	private BigDecimal n_ORIG_MONEY=new BigDecimal(0);
	/**
	 * 资金科目主键
	 */
	private String c_KM_CODE="";
	/**
	 * 资金科目名称
	 */
	private String c_KM_NAME="";
	/**
	 * 资金科目类型
	 */
	private String c_KM_CODE_T="";
	/**
	 * 附件单据数
	 */
	private int n_ATTACH=0;
	
	/**
	 * 备注
	 */
	private String c_DESC="";
	
	/**
	 * 交易日期 -- 凭证日期一致
	 */
	private Date d_TRADE=null;
	
	
	/**
	 * Creator and creation time are kept as text rather than Date, so any formatting is left to
	 * whoever fills them.
	 */
	private String c_CREATE_BY="";
	
	private String c_CREATE_TIME="";

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	public Date getD_TRADE() {
		return d_TRADE;
	}
	/**
	 * Date is mutable and stored by reference, so later changes the caller makes to the passed
	 * object show up here.
	 */
	public void setD_TRADE(Date dTRADE) {
		d_TRADE = dTRADE;
	}
	public int getN_VCH_NUM() {
		return n_VCH_NUM;
	}
	public void setN_VCH_NUM(int nVCHNUM) {
		n_VCH_NUM = nVCHNUM;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}
	public Date getD_CHK_ACC() {
		return d_CHK_ACC;
	}
	public void setD_CHK_ACC(Date dCHKACC) {
		d_CHK_ACC = dCHKACC;
	}
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}
	public void setC_DT_CODE(String cDTCODE) {
		c_DT_CODE = cDTCODE;
	}
	public String getC_DS_CODE() {
		return c_DS_CODE;
	}
	public void setC_DS_CODE(String cDSCODE) {
		c_DS_CODE = cDSCODE;
	}
	public int getN_WAY() {
		return n_WAY;
	}
	public void setN_WAY(int nWAY) {
		n_WAY = nWAY;
	}
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}
	/**
	 * Accepts null and stores it as given, replacing the BigDecimal zero default.
	 */
	public void setN_AMOUNT(BigDecimal nAMOUNT) {
		n_AMOUNT = nAMOUNT;
	}
	public BigDecimal getN_ORIG_MONEY() {
		return n_ORIG_MONEY;
	}
	/**
	 * Stored independently of n_AMOUNT; nothing here derives one amount from the other.
	 */
	public void setN_ORIG_MONEY(BigDecimal nORIGMONEY) {
		n_ORIG_MONEY = nORIGMONEY;
	}
	public String getC_KM_CODE() {
		return c_KM_CODE;
	}
	public void setC_KM_CODE(String cKMCODE) {
		c_KM_CODE = cKMCODE;
	}
	public int getN_ATTACH() {
		return n_ATTACH;
	}
	public void setN_ATTACH(int nATTACH) {
		n_ATTACH = nATTACH;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}
	public String getC_CASH_FLOW_CODE() {
		return c_CASH_FLOW_CODE;
	}
	/**
	 * Holds the type's display name, per its field comment, while c_DT_CODE carries the type code
	 * itself.
	 */
	public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
		this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
	}
	public String getC_KM_NAME() {
		return c_KM_NAME;
	}
	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}
	public String getC_KM_CODE_T() {
		return c_KM_CODE_T;
	}
	public void setC_KM_CODE_T(String c_KM_CODE_T) {
		this.c_KM_CODE_T = c_KM_CODE_T;
	}
	public String getC_CREATE_TIME() {
		return c_CREATE_TIME;
	}
	public void setC_CREATE_TIME(String c_CREATE_TIME) {
		this.c_CREATE_TIME = c_CREATE_TIME;
	}
	public String getC_CREATE_BY() {
		return c_CREATE_BY;
	}
	public void setC_CREATE_BY(String c_CREATE_BY) {
		this.c_CREATE_BY = c_CREATE_BY;
	}
	
	
}
