/*
 * Holds one reminder setting: how many days ahead to look, the message type name and the
 * confirmation flag, all read by ProductService.remindProducts.
 */
package com.brabelor.platform.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 提醒策略：提前天数、提醒名称、是否需确认。
 */
public class RemindPolicy extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed unchanged to the product reminder queries; 0 when never set.
	 */
	private int day;

	private String messname = "";

	private BigDecimal n_qr_setup;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getMessname() {
		return messname;
	}

	public void setMessname(String messname) {
		this.messname = messname;
	}

	public BigDecimal getN_qr_setup() {
		return n_qr_setup;
	}

	public void setN_qr_setup(BigDecimal n_qr_setup) {
		this.n_qr_setup = n_qr_setup;
	}
}
