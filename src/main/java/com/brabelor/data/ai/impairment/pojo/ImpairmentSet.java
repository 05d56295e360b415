/*
 * A serializable settings holder for one portfolio: a ratio that starts at zero, one string
 * setting, and start and stop dates that start null. IImpairmentService.getImpairmentSet returns
 * it looked up by portfolio code.
 */
package com.brabelor.data.ai.impairment.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class ImpairmentSet extends BasePojo{
	private static final long serialVersionUID = 1L;

	//组合代码
	private String c_PORT_CODE = "";
	//开始比例
	private double n_JZZB_KSBL = 0;
	//计提减值最高价
	private String c_JZZB_HQZS = "";
	//启用日期
	private String d_START;
	//停用日期
	private String d_END;
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	/**
	 * Zero unless set, because the field starts at 0 and is not a nullable wrapper.
	 */
	public double getN_JZZB_KSBL() {
		return n_JZZB_KSBL;
	}
	public void setN_JZZB_KSBL(double n_JZZB_KSBL) {
		this.n_JZZB_KSBL = n_JZZB_KSBL;
	}
	public String getC_JZZB_HQZS() {
		return c_JZZB_HQZS;
	}
	public void setC_JZZB_HQZS(String c_JZZB_HQZS) {
		this.c_JZZB_HQZS = c_JZZB_HQZS;
	}
	public String getD_START() {
		return d_START;
	}
	public void setD_START(String d_START) {
		this.d_START = d_START;
	}
	public String getD_END() {
		return d_END;
	}
	public void setD_END(String d_END) {
		this.d_END = d_END;
	}
}
