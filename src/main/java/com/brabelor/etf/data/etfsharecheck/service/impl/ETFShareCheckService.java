/*
 * Forwards both service calls unchanged to one ETFShareCheckDao, built in the constructor from the
 * UcoActivator database pool and an ETFShareCheckSqlBuilder. The class also holds a JUnit method
 * that runs data generation for one portfolio over a two-day range.
 */
package com.brabelor.etf.data.etfsharecheck.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfsharecheck.dao.ETFShareCheckDao;
import com.brabelor.etf.data.etfsharecheck.dao.ETFShareCheckSqlBuilder;
import com.brabelor.etf.data.etfsharecheck.pojo.ETFShareCheck;
import com.brabelor.etf.data.etfsharecheck.service.IETFShareCheckService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

import org.junit.Test;

public class ETFShareCheckService extends
		ServiceBus<IETFShareCheckService> implements IETFShareCheckService {

	private ETFShareCheckDao bookDao;
	
	public ETFShareCheckService(){
		bookDao = new ETFShareCheckDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new ETFShareCheckSqlBuilder());
		// Assigning the same dao to the inherited field makes the ServiceBus base operations use
		// it as well.
		super.dao = bookDao;
	}
		
	

	@Override
	public int generateETFShareCheckData(String portCode, String startDate, String endDate) throws YssException {
		return bookDao.generateETFShareCheckData(portCode, startDate, endDate);
	}

	@Override
	public List<ETFShareCheck> getETFShareCheckInfos(String portCode, String startDate,
			String endDate, String resultFilter) {
		return bookDao.getETFShareCheckInfos(portCode, startDate, endDate, resultFilter);
	}
	

	/**
	 * Builds a fresh service, so it needs the database pool to be reachable; it only fails if an
	 * exception is thrown.
	 */
	@Test
	public void test() throws YssException{
		ETFShareCheckService ETFShareCheckService = new ETFShareCheckService();
		ETFShareCheckService.generateETFShareCheckData("510500", "2016/07/20", "2016/07/21");		
	}

}
