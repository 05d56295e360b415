/*
 * Stores a period's parent link and its begin and end dates, all as text that starts empty.
 */
package com.brabelor.data.ai.paysetttrade.pojo;

import com.brabelor.framework.api.common.co.BasePojo;


/**
 * 收支结转业务的期间信息（T_P_AB_PERIOD_INFO），列名见 PeriodicInfoColumnName
 */
public class PeriodicInfo extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 关联标识（收支结转业务的 C_IDEN） */
	private String c_IDEN_RELA = "";
	/** 期间开始日期（yyyy-MM-dd） */
	private String d_BEGIN = "";
	/** 期间结束日期（yyyy-MM-dd） */
	private String d_END = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * Stores the text as given; no format check or parsing happens, and nothing compares it with
	 * d_END.
	 */
	public void setD_BEGIN(String d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}
}
