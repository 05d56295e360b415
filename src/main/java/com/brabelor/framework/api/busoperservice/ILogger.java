package com.brabelor.framework.api.busoperservice;

import com.brabelor.framework.api.common.co.BEN_RECORD;

/**
 * Writes the log records of a job run (execProcCode names the run).
 */
public interface ILogger {

	/**
	 * The same record may be written again as its state changes.
	 */
	void write(String execProcCode, BEN_RECORD record);
}
