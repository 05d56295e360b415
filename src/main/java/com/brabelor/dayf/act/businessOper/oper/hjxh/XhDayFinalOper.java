/*
 * Runs the futures day-end process unchanged, except that after the parent constructor runs its
 * book handler is replaced with an XhYqBookHandler.
 */
package com.brabelor.dayf.act.businessOper.oper.hjxh;

import com.brabelor.dayf.act.businessOper.oper.futures.QhDayFinalOper;

import java.util.Date;

/**
 * 汇金现货——日终
 *
 */
public class XhDayFinalOper extends QhDayFinalOper {

	public XhDayFinalOper(String port, Date accDate) {
		super(port, accDate);
		bookHandler=new XhYqBookHandler();
	}

}
