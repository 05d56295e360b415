/*
 * Implements the cash-difference service over an ETFCashDiffDao built on the database pool
 * registered for UcoActivator. The query passes its three arguments straight to the DAO and lets
 * any exception propagate to the caller.
 */
package com.brabelor.etf.data.etfcashdiff.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfcashdiff.dao.ETFCashDiffDao;
import com.brabelor.etf.data.etfcashdiff.dao.ETFCashDiffSqlBuilder;
import com.brabelor.etf.data.etfcashdiff.pojo.ETFCashDiff;
import com.brabelor.etf.data.etfcashdiff.service.IETFCashDiffService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class ETFCashDiffService extends ServiceBus<IETFCashDiffService> implements IETFCashDiffService{
	
	ETFCashDiffDao serviceDao = null;

	public ETFCashDiffService() throws Exception {
		serviceDao = new ETFCashDiffDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new ETFCashDiffSqlBuilder());
		// Gives the ServiceBus base class this same DAO through its dao field, so base-class
		// operations and this class's query use one instance.
		this.dao = serviceDao;
	}

	@Override
	public String saveETFCashDiffdatas(String portCode, String date) {
		return null;
	}

	@Override
	public List<ETFCashDiff> getETFCashDiffDatas(String fundCode, String date, String dataType) throws Exception {
		return serviceDao.getETFCashDatas(fundCode,date,dataType);
	}

}
