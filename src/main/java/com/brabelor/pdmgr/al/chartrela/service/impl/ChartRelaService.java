/*
 * Builds the DAO once in the constructor from the pool registered for UcoActivator, then forwards
 * deletions by code straight to it.
 */
package com.brabelor.pdmgr.al.chartrela.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.pdmgr.al.chartrela.dao.ChartRelaDao;
import com.brabelor.pdmgr.al.chartrela.dao.ChartRelaSqlBuilder;
import com.brabelor.pdmgr.al.chartrela.service.IChartRelaService;

public class ChartRelaService extends ServiceBus<ChartRelaService> implements IChartRelaService {

	private ChartRelaDao serviceDao = null;
	public ChartRelaService() throws Exception {
		serviceDao = new ChartRelaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ChartRelaSqlBuilder());
		// The same object also goes into the inherited dao field so base-class operations use it,
		// while serviceDao keeps the concrete type that deleteByCtCode needs.
		dao = serviceDao;
	}
	
	/**
	 * 根据C_CT_CODE删除对应的记录
	 * @param cCTCODE
	 * @throws YssException
	 */
	public void deleteByCtCode(String cCTCODE) throws YssException {
		serviceDao.deleteByCtCode(cCTCODE);
	}

}
