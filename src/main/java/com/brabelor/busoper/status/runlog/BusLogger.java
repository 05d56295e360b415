/*
 * Forwards each write, code and record unchanged, to the ILogger from ServiceRegistry, which is
 * looked up again on every call.
 */
package com.brabelor.busoper.status.runlog;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.service.ServiceRegistry;

/**
 * 业务日志：写入程序的执行日志（ILogger）。
 */
public class BusLogger implements ILogger {

	@Override
	public void write(String execProcCode, BEN_RECORD record) {
		ServiceRegistry.getService(ILogger.class).write(execProcCode, record);
	}
}
