/*
 * A mutable data holder for one portfolio record: a portfolio code, a business date, plan name and
 * id, an opening date kept as text, and thirty-six BigDecimal amounts. The amounts fall into three
 * groups by the prefixes n_GZ_, n_MN_ and n_CY_, and each group has the same twelve suffixes, such
 * as ZCJZ, DWJZ, SEHJ, PURCHASE and REDEEM. Every member is a field with a plain getter and
 * setter. The class computes nothing, so an n_CY_ value never reflects its n_GZ_ and n_MN_
 * partners unless a caller sets it.
 */
package com.brabelor.data.ac.imitateadjust.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

public class Imitate extends BasePojo{

	/**
	 * Keep this value fixed so older serialized forms still load; an amount added later comes back
	 * null, not BigDecimal.ZERO, from such data, because field initializers do not run on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 组合代码
	 */
	private String c_PORT_CODE = "";
	
	/**
	 * 业务日期
	 */
	private Date d_DATE;
	
	/**
	 * 成立日期
	 */
	private String c_DV_OPENDATE = null;
	
	/**
	 * 计划名称
	 */
	private String c_PLAN_NAME = "";
	
	/**
	 * 计划ID
	 */
	private String c_PLAN_ID = "";
	
	/**
	 * 规模实缴资本
	 */
	private BigDecimal n_GZ_SSZB = BigDecimal.ZERO;
	
	/**
	 * 仿真实缴资本
	 */
	private BigDecimal n_MN_SSZB = BigDecimal.ZERO;
	
	
	/**
	 * 差异实缴资本
	 */
	private BigDecimal n_CY_SSZB = BigDecimal.ZERO;
	
	/**
	 * 规模资产净值
	 */
	private BigDecimal n_GZ_ZCJZ = BigDecimal.ZERO;
	
	/**
	 * 规模单位净值
	 */
	private BigDecimal n_GZ_DWJZ = BigDecimal.ZERO;
	
	/**
	 * 规模手续费合计
	 */
	private BigDecimal n_GZ_SEHJ = BigDecimal.ZERO;
	
	/**
	 * 规模转入金额
	 */
	private BigDecimal n_GZ_ZRSE = BigDecimal.ZERO;
	
	/**
	 * 规模转出金额
	 */
	private BigDecimal n_GZ_GZSE = BigDecimal.ZERO;
	
	/**
	 * 规模利息金额
	 */
	private BigDecimal n_GZ_LXSE = BigDecimal.ZERO;
	
	/**
	 * 规模转入利息总计
	 */
	private BigDecimal n_GZ_ZGLX = BigDecimal.ZERO;
	
	/**
	 * 规模分级收益
	 */
	private BigDecimal n_GZ_FJSE = BigDecimal.ZERO;
	
	/**
	 * 累计分级收益
	 */
	private BigDecimal n_GZ_ZGFJ = BigDecimal.ZERO;
	
	/**
	 * 仿真资产净值
	 */
	private BigDecimal n_MN_ZCJZ = BigDecimal.ZERO;
	
	/**
	 * 仿真单位净值
	 */
	private BigDecimal n_MN_DWJZ = BigDecimal.ZERO;
	
	/**
	 * 仿真手续费合计
	 */
	private BigDecimal n_MN_SEHJ = BigDecimal.ZERO;
	
	/**
	 * 仿真转入金额
	 */
	private BigDecimal n_MN_ZRSE = BigDecimal.ZERO;
	
	/**
	 * 仿真转出金额
	 */
	private BigDecimal n_MN_GZSE = BigDecimal.ZERO;
	
	/**
	 * 仿真利息金额
	 */
	private BigDecimal n_MN_LXSE = BigDecimal.ZERO;
	
	/**
	 * 仿真转入利息总计
	 */
	private BigDecimal n_MN_ZGLX = BigDecimal.ZERO;
	
	/**
	 * 仿真分级收益
	 */
	private BigDecimal n_MN_FJSE = BigDecimal.ZERO;
	
	/**
	 * 仿真累计分级收益
	 */
	private BigDecimal n_MN_ZGFJ = BigDecimal.ZERO;
	
	/**
	 * 差异资产净值
	 */
	private BigDecimal n_CY_ZCJZ = BigDecimal.ZERO;
	
	/**
	 * 差异单位净值
	 */
	private BigDecimal n_CY_DWJZ = BigDecimal.ZERO;
	
	/**
	 * 差异手续费合计
	 */
	private BigDecimal n_CY_SEHJ = BigDecimal.ZERO;
	
	/**
	 * 差异转入金额
	 */
	private BigDecimal n_CY_ZRSE = BigDecimal.ZERO;
	
	/**
	 * 差异转出金额
	 */
	private BigDecimal n_CY_GZSE = BigDecimal.ZERO;
	
	/**
	 * 差异利息金额
	 */
	private BigDecimal n_CY_LXSE = BigDecimal.ZERO;
	
	/**
	 * 差异转入利息总计
	 */
	private BigDecimal n_CY_ZGLX = BigDecimal.ZERO;
	
	/**
	 * 差异转入分级总计
	 */
	private BigDecimal n_CY_ZGFJ = BigDecimal.ZERO;
	
	
	/**
	 * 差异分级收益
	 */
	private BigDecimal n_CY_FJSE = BigDecimal.ZERO;
	
	/**
	 * 差异申购金额
	 */
	private BigDecimal n_CY_PURCHASE = BigDecimal.ZERO;
	
	/**
	 * 差异赎回金额
	 */
	private BigDecimal n_CY_REDEEM = BigDecimal.ZERO;
	
	/**
	 * 规模赎回金额
	 */
	private BigDecimal n_GZ_REDEEM = BigDecimal.ZERO;
	
	/**
	 * 规模申购金额
	 */
	private BigDecimal n_GZ_PURCHASE = BigDecimal.ZERO;
	
	/**
	 * 仿真申购金额
	 */
	private BigDecimal n_MN_PURCHASE= BigDecimal.ZERO;
	
	/**
	 * 仿真赎回金额
	 */
	private BigDecimal n_MN_REDEEM= BigDecimal.ZERO;
	
	/**
	 * 构造函数
	 */
	public Imitate() {
		// After construction every amount is BigDecimal.ZERO and c_PORT_CODE, c_PLAN_NAME and
		// c_PLAN_ID are empty strings, while d_DATE and c_DV_OPENDATE are null, so code that reads
		// the dates must allow for null.
		super();
	}
	
	public String getC_PORT_CODE()
	{
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE)
	{
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so changing the result changes this
	 * record's business date.
	 */
	public Date getD_DATE()
	{
		return d_DATE;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that object show up
	 * here.
	 */
	public void setD_DATE(Date d_DATE)
	{
		this.d_DATE = d_DATE;
	}

	public String getC_PLAN_NAME()
	{
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME)
	{
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	/**
	 * Amount setters accept any value, null included; a null replaces the ZERO default, and
	 * arithmetic on the getter's result, such as getN_GZ_ZCJZ().add(x), would then throw
	 * NullPointerException.
	 */
	public BigDecimal getN_GZ_ZCJZ()
	{
		return n_GZ_ZCJZ;
	}

	public void setN_GZ_ZCJZ(BigDecimal n_GZ_ZCJZ)
	{
		this.n_GZ_ZCJZ = n_GZ_ZCJZ;
	}

	public BigDecimal getN_GZ_DWJZ()
	{
		return n_GZ_DWJZ;
	}

	public void setN_GZ_DWJZ(BigDecimal n_GZ_DWJZ)
	{
		this.n_GZ_DWJZ = n_GZ_DWJZ;
	}

	public BigDecimal getN_GZ_SEHJ()
	{
		return n_GZ_SEHJ;
	}

	public void setN_GZ_SEHJ(BigDecimal n_GZ_SEHJ)
	{
		this.n_GZ_SEHJ = n_GZ_SEHJ;
	}

	public BigDecimal getN_GZ_ZRSE()
	{
		return n_GZ_ZRSE;
	}

	public void setN_GZ_ZRSE(BigDecimal n_GZ_ZRSE)
	{
		this.n_GZ_ZRSE = n_GZ_ZRSE;
	}

	public BigDecimal getN_GZ_GZSE()
	{
		return n_GZ_GZSE;
	}

	public void setN_GZ_GZSE(BigDecimal n_GZ_GZSE)
	{
		this.n_GZ_GZSE = n_GZ_GZSE;
	}

	public BigDecimal getN_GZ_LXSE()
	{
		return n_GZ_LXSE;
	}

	public void setN_GZ_LXSE(BigDecimal n_GZ_LXSE)
	{
		this.n_GZ_LXSE = n_GZ_LXSE;
	}

	public BigDecimal getN_GZ_ZGLX()
	{
		return n_GZ_ZGLX;
	}

	public void setN_GZ_ZGLX(BigDecimal n_GZ_ZGLX)
	{
		this.n_GZ_ZGLX = n_GZ_ZGLX;
	}

	/**
	 * The n_MN_ accessors match the n_GZ_ ones suffix for suffix, so a measure added to one group
	 * leaves the groups uneven unless the same field, getter and setter go into the other two.
	 */
	public BigDecimal getN_MN_ZCJZ()
	{
		return n_MN_ZCJZ;
	}

	public void setN_MN_ZCJZ(BigDecimal n_MN_ZCJZ)
	{
		this.n_MN_ZCJZ = n_MN_ZCJZ;
	}

	public BigDecimal getN_MN_DWJZ()
	{
		return n_MN_DWJZ;
	}

	public void setN_MN_DWJZ(BigDecimal n_MN_DWJZ)
	{
		this.n_MN_DWJZ = n_MN_DWJZ;
	}

	public BigDecimal getN_MN_SEHJ()
	{
		return n_MN_SEHJ;
	}

	public void setN_MN_SEHJ(BigDecimal n_MN_SEHJ)
	{
		this.n_MN_SEHJ = n_MN_SEHJ;
	}

	public BigDecimal getN_MN_ZRSE()
	{
		return n_MN_ZRSE;
	}

	public void setN_MN_ZRSE(BigDecimal n_MN_ZRSE)
	{
		this.n_MN_ZRSE = n_MN_ZRSE;
	}

	public BigDecimal getN_MN_GZSE()
	{
		return n_MN_GZSE;
	}

	public void setN_MN_GZSE(BigDecimal n_MN_GZSE)
	{
		this.n_MN_GZSE = n_MN_GZSE;
	}

	public BigDecimal getN_MN_LXSE()
	{
		return n_MN_LXSE;
	}

	public void setN_MN_LXSE(BigDecimal n_MN_LXSE)
	{
		this.n_MN_LXSE = n_MN_LXSE;
	}

	public BigDecimal getN_MN_ZGLX()
	{
		return n_MN_ZGLX;
	}

	public void setN_MN_ZGLX(BigDecimal n_MN_ZGLX)
	{
		this.n_MN_ZGLX = n_MN_ZGLX;
	}

	/**
	 * The n_CY_ values are set on their own; for example, setting n_GZ_ZCJZ to 100 and n_MN_ZCJZ
	 * to 90 leaves n_CY_ZCJZ at 0 until a caller sets it, because nothing here subtracts one from
	 * the other.
	 */
	public BigDecimal getN_CY_ZCJZ()
	{
		return n_CY_ZCJZ;
	}

	public void setN_CY_ZCJZ(BigDecimal n_CY_ZCJZ)
	{
		this.n_CY_ZCJZ = n_CY_ZCJZ;
	}

	public BigDecimal getN_CY_DWJZ()
	{
		return n_CY_DWJZ;
	}

	public void setN_CY_DWJZ(BigDecimal n_CY_DWJZ)
	{
		this.n_CY_DWJZ = n_CY_DWJZ;
	}

	public BigDecimal getN_CY_SEHJ()
	{
		return n_CY_SEHJ;
	}

	public void setN_CY_SEHJ(BigDecimal n_CY_SEHJ)
	{
		this.n_CY_SEHJ = n_CY_SEHJ;
	}

	public BigDecimal getN_CY_ZRSE()
	{
		return n_CY_ZRSE;
	}

	public void setN_CY_ZRSE(BigDecimal n_CY_ZRSE)
	{
		this.n_CY_ZRSE = n_CY_ZRSE;
	}

	public BigDecimal getN_CY_GZSE()
	{
		return n_CY_GZSE;
	}

	public void setN_CY_GZSE(BigDecimal n_CY_GZSE)
	{
		this.n_CY_GZSE = n_CY_GZSE;
	}

	public BigDecimal getN_CY_LXSE()
	{
		return n_CY_LXSE;
	}

	public void setN_CY_LXSE(BigDecimal n_CY_LXSE)
	{
		this.n_CY_LXSE = n_CY_LXSE;
	}

	public BigDecimal getN_CY_ZGLX()
	{
		return n_CY_ZGLX;
	}

	public void setN_CY_ZGLX(BigDecimal n_CY_ZGLX)
	{
		this.n_CY_ZGLX = n_CY_ZGLX;
	}

	/**
	 * Plan ID is a plain string like the plan name, defaulting to empty and stored as given.
	 */
	public String getC_PLAN_ID()
	{
		return c_PLAN_ID;
	}

	public void setC_PLAN_ID(String c_PLAN_ID)
	{
		this.c_PLAN_ID = c_PLAN_ID;
	}

	public BigDecimal getN_GZ_FJSE()
	{
		return n_GZ_FJSE;
	}

	public void setN_GZ_FJSE(BigDecimal n_GZ_FJSE)
	{
		this.n_GZ_FJSE = n_GZ_FJSE;
	}

	public BigDecimal getN_GZ_ZGFJ()
	{
		return n_GZ_ZGFJ;
	}

	public void setN_GZ_ZGFJ(BigDecimal n_GZ_ZGFJ)
	{
		this.n_GZ_ZGFJ = n_GZ_ZGFJ;
	}

	/**
	 * BigDecimal keeps scale, so an amount set here as 1.0 and another as 1.00 are stored
	 * unchanged; they are unequal under equals but equal under compareTo, which matters when
	 * comparing amounts across groups.
	 */
	public BigDecimal getN_GZ_PURCHASE()
	{
		return n_GZ_PURCHASE;
	}

	public void setN_GZ_PURCHASE(BigDecimal n_GZ_PURCHASE)
	{
		this.n_GZ_PURCHASE = n_GZ_PURCHASE;
	}

	public BigDecimal getN_GZ_REDEEM()
	{
		return n_GZ_REDEEM;
	}

	public void setN_GZ_REDEEM(BigDecimal n_GZ_REDEEM)
	{
		this.n_GZ_REDEEM = n_GZ_REDEEM;
	}

	public BigDecimal getN_MN_PURCHASE()
	{
		return n_MN_PURCHASE;
	}

	public void setN_MN_PURCHASE(BigDecimal n_MN_PURCHASE)
	{
		this.n_MN_PURCHASE = n_MN_PURCHASE;
	}

	public BigDecimal getN_MN_REDEEM()
	{
		return n_MN_REDEEM;
	}

	public void setN_MN_REDEEM(BigDecimal n_MN_REDEEM)
	{
		this.n_MN_REDEEM = n_MN_REDEEM;
	}

	public BigDecimal getN_GZ_SSZB()
	{
		return n_GZ_SSZB;
	}

	public void setN_GZ_SSZB(BigDecimal n_GZ_SSZB)
	{
		this.n_GZ_SSZB = n_GZ_SSZB;
	}

	public BigDecimal getN_MN_SSZB()
	{
		return n_MN_SSZB;
	}

	public void setN_MN_SSZB(BigDecimal n_MN_SSZB)
	{
		this.n_MN_SSZB = n_MN_SSZB;
	}

	public BigDecimal getN_MN_FJSE()
	{
		return n_MN_FJSE;
	}

	public void setN_MN_FJSE(BigDecimal n_MN_FJSE)
	{
		this.n_MN_FJSE = n_MN_FJSE;
	}

	public BigDecimal getN_MN_ZGFJ()
	{
		return n_MN_ZGFJ;
	}

	public void setN_MN_ZGFJ(BigDecimal n_MN_ZGFJ)
	{
		this.n_MN_ZGFJ = n_MN_ZGFJ;
	}

	public BigDecimal getN_CY_ZGFJ()
	{
		return n_CY_ZGFJ;
	}

	public void setN_CY_ZGFJ(BigDecimal n_CY_ZGFJ)
	{
		this.n_CY_ZGFJ = n_CY_ZGFJ;
	}

	public BigDecimal getN_CY_FJSE()
	{
		return n_CY_FJSE;
	}

	public void setN_CY_FJSE(BigDecimal n_CY_FJSE)
	{
		this.n_CY_FJSE = n_CY_FJSE;
	}

	public BigDecimal getN_CY_PURCHASE()
	{
		return n_CY_PURCHASE;
	}

	public void setN_CY_PURCHASE(BigDecimal n_CY_PURCHASE)
	{
		this.n_CY_PURCHASE = n_CY_PURCHASE;
	}

	public BigDecimal getN_CY_REDEEM()
	{
		return n_CY_REDEEM;
	}

	public void setN_CY_REDEEM(BigDecimal n_CY_REDEEM)
	{
		this.n_CY_REDEEM = n_CY_REDEEM;
	}

	/**
	 * The opening date is held as a String, unlike d_DATE, so no parsing or format check happens
	 * here and any text, empty or null, is kept as given.
	 */
	public String getC_DV_OPENDATE()
	{
		return c_DV_OPENDATE;
	}

	public void setC_DV_OPENDATE(String c_DV_OPENDATE)
	{
		this.c_DV_OPENDATE = c_DV_OPENDATE;
	}

	/**
	 * Like the other difference amounts, n_CY_SSZB reads as zero on a record whose setter was
	 * never called.
	 */
	public BigDecimal getN_CY_SSZB()
	{
		return n_CY_SSZB;
	}

	public void setN_CY_SSZB(BigDecimal n_CY_SSZB)
	{
		this.n_CY_SSZB = n_CY_SSZB;
	}
}
