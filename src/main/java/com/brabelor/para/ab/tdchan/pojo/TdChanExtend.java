/*
 * A trade channel with a parent code and a market name, plus a display code that is worked out on
 * each read from the market code, channel code and parent code.
 */
package com.brabelor.para.ab.tdchan.pojo;

import dataservice.comm.pojo.TdChan;

public class TdChanExtend extends TdChan {

	private static final long serialVersionUID = 1L;
	private String c_P_CODE = "";
	private String c_MKT_NAME;
	private String c_TD_CHAN_CODE_EX;

	public String getC_P_CODE() {
		return c_P_CODE;
	}

	public void setC_P_CODE(String cPCODE) {
		this.c_P_CODE = cPCODE;
	}

	public String getC_MKT_NAME() {
		return c_MKT_NAME;
	}

	public void setC_MKT_NAME(String c_MKT_NAME) {
		this.c_MKT_NAME = c_MKT_NAME;
	}

	public String getC_TD_CHAN_CODE_EX() {
		String c_MKT_CODE = getC_MKT_CODE();
		String c_TD_CHAN_CODE = getC_TD_CHAN_CODE();

		c_MKT_CODE = (c_MKT_CODE == null ? "" : c_MKT_CODE.trim());
		c_TD_CHAN_CODE = (c_TD_CHAN_CODE == null ? "" : c_TD_CHAN_CODE.trim());

		// 非根节点的展示代码以市场代码为前缀
		if (!"[root]".equals(c_P_CODE)) {
			// For example, market "SH" and code " 001 " give "SH;001". A new object's parent code
			// is empty, so it takes this prefixed form.
			c_TD_CHAN_CODE_EX = c_MKT_CODE + ";" + c_TD_CHAN_CODE;
		} else {
			c_TD_CHAN_CODE_EX = c_TD_CHAN_CODE;
		}
		return c_TD_CHAN_CODE_EX;
	}

}
