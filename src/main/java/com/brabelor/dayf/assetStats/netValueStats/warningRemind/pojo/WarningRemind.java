/*
 * Holds one remind message with its port, business date, parameter code, message type, text and an
 * extra field. Every field is text and starts as "", so an unset value reads as an empty string,
 * never null. The business date is also text, so date checks are up to the callers.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 预警提示信息（T_S_REMIND）
 */
public class WarningRemind extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";//组合代码
	/**
	 * Date kept as text, so comparisons made against it in SQL are string comparisons unless a
	 * caller converts it.
	 */
	private String d_BIZ = "";//业务日期
	private String c_DSP_CODE = "";//参数代码
	private String c_MES_TYPE = "";//消息类型
	private String c_MES_REMIND = "";//提示内容
	private String c_OTHER = "";//其他

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_BIZ() {
		return d_BIZ;
	}

	public void setD_BIZ(String d_BIZ) {
		this.d_BIZ = d_BIZ;
	}

	public String getC_DSP_CODE() {
		return c_DSP_CODE;
	}

	public void setC_DSP_CODE(String c_DSP_CODE) {
		this.c_DSP_CODE = c_DSP_CODE;
	}

	public String getC_MES_TYPE() {
		return c_MES_TYPE;
	}

	public void setC_MES_TYPE(String c_MES_TYPE) {
		this.c_MES_TYPE = c_MES_TYPE;
	}

	public String getC_MES_REMIND() {
		return c_MES_REMIND;
	}

	public void setC_MES_REMIND(String c_MES_REMIND) {
		this.c_MES_REMIND = c_MES_REMIND;
	}

	public String getC_OTHER() {
		return c_OTHER;
	}

	public void setC_OTHER(String c_OTHER) {
		this.c_OTHER = c_OTHER;
	}

}
