/*
 * Holds one ETF cash-substitution parameter record: a relation ID, portfolio, market and security
 * codes, and a dividend base, all kept as strings that start empty. The start date has no field of
 * its own. getD_BEGIN and setD_BEGIN read and write the inherited start-use date, and
 * bizPrimeKeyNames lists d_BEGIN with three codes as the fields that identify a record.
 */
package com.brabelor.etf.para.etfcoupons.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import java.util.Date;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：* ETF现金替代 . <br>
 * 
 ********************************************************************/
public class EtfCoupons extends AuditableParamPojo implements IEffectivable
{

	// 序列号
	private static final long serialVersionUID = 1L;

	/**
	  * c_IDEN_RELA:关联ID;  
	  */
	private String c_IDEN_RELA = "";
	/**
	  * c_PORT_CODE:组合编号;  
	  */
	private String c_PORT_CODE = "";
	/**
	  * c_MKT_CODE:市场编号;  
	  */
	private String c_MKT_CODE = "";
	/**
	  * c_SEC_CODE:证券编号;  
	  */
	private String c_SEC_CODE = "";
	/**
	  * n_TD_AMOUNT:分红基数;  
	  */
	private String n_TD_AMOUNT = "";


	public String getC_IDEN_RELA()
  {
	  return c_IDEN_RELA;
  }
	public void setC_IDEN_RELA(String c_IDEN_RELA)
  {
	  this.c_IDEN_RELA = c_IDEN_RELA;
  }
	public String getC_PORT_CODE()
  {
	  return c_PORT_CODE;
  }
	public void setC_PORT_CODE(String c_PORT_CODE)
  {
	  this.c_PORT_CODE = c_PORT_CODE;
  }
	public String getC_MKT_CODE()
  {
	  return c_MKT_CODE;
  }
	public void setC_MKT_CODE(String c_MKT_CODE)
  {
	  this.c_MKT_CODE = c_MKT_CODE;
  }
	public String getC_SEC_CODE()
  {
	  return c_SEC_CODE;
  }
	public void setC_SEC_CODE(String c_SEC_CODE)
  {
	  this.c_SEC_CODE = c_SEC_CODE;
  }
	/**
	 * The dividend base is held as text, not a number, so callers parse it themselves; an unset
	 * value reads as an empty string.
	 */
	public String getN_TD_AMOUNT()
  {
	  return n_TD_AMOUNT;
  }
	public void setN_TD_AMOUNT(String n_TD_AMOUNT)
  {
	  this.n_TD_AMOUNT = n_TD_AMOUNT;
  }


	/**
	 * d_BEGIN:启用日期（标识字段之一）; the start date of the parent type.
	 */
	public Date getD_BEGIN()
  {
	  // This is the same value as getStartUseDate, so setting it through either name changes both.
	  return getStartUseDate();
  }
	public void setD_BEGIN(Date d_BEGIN)
  {
	  setStartUseDate(d_BEGIN);
  }

	// 返回该模块数据标识字段名称
	public String bizPrimeKeyNames()
	{
		return "c_PORT_CODE,c_MKT_CODE,c_SEC_CODE,d_BEGIN";
	}
}
