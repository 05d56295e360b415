package com.brabelor.dayf.act.businessOper.algorithm.oper;

import java.util.Date;

/**
 * GpjyOper
 */
public class GpjyOper extends AbAlgorithmOper {

	public GpjyOper(String port, Date accDate) {
		super(port, accDate);
	}
}
