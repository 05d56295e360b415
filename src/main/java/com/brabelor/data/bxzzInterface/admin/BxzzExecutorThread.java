/*
 * Wraps one interface run as a Callable for a thread pool. call writes the stored parameters into
 * the given BxzzBusExecutor with init and then runs execute, returning its status text. Because
 * the parameters live in that executor's fields, tasks running at the same time on one shared
 * instance would overwrite each other's settings.
 */
package com.brabelor.data.bxzzInterface.admin;

import com.brabelor.framework.api.busoperservice.ParamClass;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 保险资管数据接口执行任务，可在线程池中执行。
 */
public class BxzzExecutorThread extends ParamClass implements Callable<String> {



	private BxzzBusExecutor busExecutor;
	private String portCode;
	private Date startDate;
	private Date endDate;
	private String infaceCode;
	private String rateType;
	private Date rateDate;
	private Long sumRowCount;






	public BxzzExecutorThread(BxzzBusExecutor busExecutor, String portCode,
																	 Date startDate, Date endDate,String infaceCode, String rateType, Date rateDate, Long sumRowCount) {
		this.busExecutor = busExecutor;
		this.portCode = portCode;
		this.startDate = startDate;
		this.endDate = endDate;
		this.infaceCode = infaceCode;
		this.rateType = rateType;
		this.rateDate = rateDate;
		this.sumRowCount = sumRowCount;
	}



	@Override
	public String call() throws Exception {

		busExecutor.init(portCode, startDate, endDate, infaceCode, rateType, rateDate);
		String result = busExecutor.execute();



		return result;
	}


}
