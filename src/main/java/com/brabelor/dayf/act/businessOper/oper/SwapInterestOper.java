package com.brabelor.dayf.act.businessOper.oper;

import java.util.Date;

/**
 * SwapInterestOper
 */
public class SwapInterestOper extends AbEntityOper {

	public SwapInterestOper(String port, Date accDate) {
		super(port, accDate);
	}
}
