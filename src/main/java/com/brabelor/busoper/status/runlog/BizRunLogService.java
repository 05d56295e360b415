/*
 * Writes run-log records one at a time to the ILogger found in ServiceRegistry, using each
 * record's function code as the execution code.
 */
package com.brabelor.busoper.status.runlog;

import java.util.List;

import com.brabelor.busoper.status.IBizRunLogService;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.service.ServiceRegistry;

/**
 * 业务运行日志服务：每条日志以其功能代码为执行代码写入程序的执行日志（ILogger）。
 */
public class BizRunLogService implements IBizRunLogService {

	@Override
	public void insert(List<BasePojo> recordList) {
		ILogger logger = ServiceRegistry.getService(ILogger.class);
		for (Object pojo : recordList) {
			// Every element must be a BEN_RECORD; otherwise a ClassCastException stops the loop,
			// and the earlier records stay written.
			BEN_RECORD record = (BEN_RECORD) pojo;
			logger.write(record.getC_Fun_Code(), record);
		}
	}
}
