/*
 * Holds one cost-rate record: portfolio code, fee code, fee rate and a begin/end date range. These
 * sit on top of the audit fields inherited from AuditableParamPojo. Field names match the
 * constants of CostRateColumnName.
 */
package com.brabelor.para.ab.costrate.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

public class CostRate extends AuditableParamPojo{
	private String C_PORT_CODE = ""; // 组合代码
	private static final long serialVersionUID = 1L;

	public double getN_FEE_RATE() {
		return N_FEE_RATE;
	}

	public void setN_FEE_RATE(double n_FEE_RATE) {
		N_FEE_RATE = n_FEE_RATE;
	}

	public String getC_FEE_CODE() {
		return C_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		C_FEE_CODE = c_FEE_CODE;
	}

	public Date getD_BEGIN() {
		return D_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		D_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return D_END;
	}

	public void setD_END(Date d_END) {
		D_END = d_END;
	}

	/**
	 * A primitive, so an unset rate reads 0.0 rather than null.
	 */
	private double N_FEE_RATE; //费率
	private String C_FEE_CODE=""; // 费用编号

	/**
	 * Both dates start as null, unlike the string fields, which start empty.
	 */
	private Date D_BEGIN; //开始日期
	private Date D_END; //结束日期

	/**
	 * A static getter for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_PORT_CODE() {
		return C_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		C_PORT_CODE = c_PORT_CODE;
	}


}
