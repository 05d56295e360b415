/*
 * Wraps one int count of settlement days. It defaults to 0 until set, and negative values are not
 * rejected.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易结算天数。
 */
public class TdSettDays extends BasePojo {

	private static final long serialVersionUID = 1L;

	private int n_SETT_DAYS;

	public int getN_SETT_DAYS() {
		return n_SETT_DAYS;
	}

	public void setN_SETT_DAYS(int n_SETT_DAYS) {
		this.n_SETT_DAYS = n_SETT_DAYS;
	}
}
