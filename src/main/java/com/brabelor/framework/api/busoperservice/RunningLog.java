package com.brabelor.framework.api.busoperservice;

import com.brabelor.framework.api.common.co.BEN_RECORD;

/**
 * The log of a running operation: the record its steps append to.
 */
public class RunningLog {

	/**
	 * Final reference: steps change this record's contents, never which record it is.
	 */
	private final BEN_RECORD record;

	public RunningLog(BEN_RECORD record) {
		this.record = record;
	}

	public BEN_RECORD getRecord() {
		return record;
	}
}
