/*
 * Runs QhDayFinalOper's futures day-end valuation, assigning a fresh QhBookHandle handler again.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

import java.util.Date;

/**
 * 期货——日终估值（期货台账处理器）
 */
public class FutureDayFinalOper extends QhDayFinalOper {

	public FutureDayFinalOper(String port, Date accDate) {
		super(port, accDate);
		bookHandler = new QhBookHandle();
	}
}
