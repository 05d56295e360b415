package com.brabelor.dayf.act.businessOper.algorithm.oper;

import java.util.Date;

/**
 * MkjyOper
 */
public class MkjyOper extends AbAlgorithmOper {

	public MkjyOper(String port, Date accDate) {
		super(port, accDate);
	}
}
