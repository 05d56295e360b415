package com.brabelor.dayf.act.businessOper.oper;

import java.util.Date;

/**
 * CktzEntityOper
 */
public class CktzEntityOper extends AbEntityOper {

	public CktzEntityOper(String port, Date accDate) {
		super(port, accDate);
	}
}
