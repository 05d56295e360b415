/*
 * Stores the text link from a relation row to its parent trade; it starts empty and the setter
 * keeps any value, null included.
 */
package com.brabelor.data.ai.paysetttrade.pojo;

import com.brabelor.framework.api.common.co.BasePojo;


/**
 * 收支结转业务的关联数据（T_D_AC_TRADE_SETT_RELA），按 C_IDEN_RELA 挂在收支结转业务下
 */
public class PaySettTradeRela extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 关联标识（收支结转业务的 C_IDEN） */
	private String c_IDEN_RELA = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}
}
