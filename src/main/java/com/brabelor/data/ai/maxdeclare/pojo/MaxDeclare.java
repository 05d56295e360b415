/*
 * Plain serializable bean holding one row of declaration data: three Date fields, eight String
 * fields and three double amounts, each with a matching getter and setter and no validation or
 * conversion. It extends the framework's ParamPojo, so it can go wherever that base type is
 * accepted. In the code shown, it is the element type returned by
 * IMaxDeclareService.getTablePageData.
 */
package com.brabelor.data.ai.maxdeclare.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

import java.util.Date;

public class MaxDeclare extends ParamPojo{

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier unreadable
	 * through Java serialization.
	 */
	private static final long serialVersionUID = -7183519189547082894L;
	private Date d_SENT;
	private String c_TRUSTEE;
	private String c_MKT;
	private String c_MANAGER_CODE;
	private String c_MANAGER_NAME;
	private String c_DV_MANAGER_TYPE;
	/**
	 * The amounts are primitive doubles, so an unset amount reads as 0.0 and a missing value
	 * cannot be told apart from a real zero.
	 */
	private double n_SUM_ASSET;
	private double n_MAX;
	private double n_FLUCTUATION;
	private String c_FUND_CODE;
	private String c_FUND_NAME;
	private Date d_VALUATION;
	private String c_DV_TYPE;
	private String c_DV_SOUCES;

	/**
	 * Returns the stored Date object itself, as its setter stores the caller's reference, so
	 * mutating it from outside changes this bean too.
	 */
	public Date getD_SENT() {
		return d_SENT;
	}
	public void setD_SENT(Date d_SENT) {
		this.d_SENT = d_SENT;
	}
	public String getC_TRUSTEE() {
		return c_TRUSTEE;
	}
	public void setC_TRUSTEE(String c_TRUSTEE) {
		this.c_TRUSTEE = c_TRUSTEE;
	}
	public String getC_MKT() {
		return c_MKT;
	}
	public void setC_MKT(String c_MKT) {
		this.c_MKT = c_MKT;
	}
	public String getC_MANAGER_CODE() {
		return c_MANAGER_CODE;
	}
	public void setC_MANAGER_CODE(String c_MANAGER_CODE) {
		this.c_MANAGER_CODE = c_MANAGER_CODE;
	}
	public String getC_MANAGER_NAME() {
		return c_MANAGER_NAME;
	}
	public void setC_MANAGER_NAME(String c_MANAGER_NAME) {
		this.c_MANAGER_NAME = c_MANAGER_NAME;
	}
	public String getC_DV_MANAGER_TYPE() {
		return c_DV_MANAGER_TYPE;
	}
	public void setC_DV_MANAGER_TYPE(String c_DV_MANAGER_TYPE) {
		this.c_DV_MANAGER_TYPE = c_DV_MANAGER_TYPE;
	}
	public double getN_SUM_ASSET() {
		return n_SUM_ASSET;
	}
	public void setN_SUM_ASSET(double n_SUM_ASSET) {
		this.n_SUM_ASSET = n_SUM_ASSET;
	}
	public double getN_MAX() {
		return n_MAX;
	}
	public void setN_MAX(double n_MAX) {
		this.n_MAX = n_MAX;
	}
	public double getN_FLUCTUATION() {
		return n_FLUCTUATION;
	}
	public void setN_FLUCTUATION(double n_FLUCTUATION) {
		this.n_FLUCTUATION = n_FLUCTUATION;
	}
	public String getC_FUND_CODE() {
		return c_FUND_CODE;
	}
	public void setC_FUND_CODE(String c_FUND_CODE) {
		this.c_FUND_CODE = c_FUND_CODE;
	}
	public String getC_FUND_NAME() {
		return c_FUND_NAME;
	}
	public void setC_FUND_NAME(String c_FUND_NAME) {
		this.c_FUND_NAME = c_FUND_NAME;
	}
	/**
	 * Same sharing as d_SENT: the getter hands out the stored Date reference itself.
	 */
	public Date getD_VALUATION() {
		return d_VALUATION;
	}
	public void setD_VALUATION(Date d_VALUATION) {
		this.d_VALUATION = d_VALUATION;
	}
	public String getC_DV_TYPE() {
		return c_DV_TYPE;
	}
	public void setC_DV_TYPE(String c_DV_TYPE) {
		this.c_DV_TYPE = c_DV_TYPE;
	}
	public String getC_DV_SOUCES() {
		return c_DV_SOUCES;
	}
	public void setC_DV_SOUCES(String c_DV_SOUCES) {
		this.c_DV_SOUCES = c_DV_SOUCES;
	}
	/**
	 * Static accessor for the serialization constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
