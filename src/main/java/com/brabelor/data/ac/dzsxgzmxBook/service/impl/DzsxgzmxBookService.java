/*
 * Answers the interface's money lookup by passing it unchanged to a DzsxgzmxBookDao, which the
 * constructor builds on the UcoActivator connection pool.
 */
package com.brabelor.data.ac.dzsxgzmxBook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.dzsxgzmxBook.dao.DzsxgzmxBookDao;
import com.brabelor.data.ac.dzsxgzmxBook.dao.DzsxgzmxBookSqlBuilder;
import com.brabelor.data.ac.dzsxgzmxBook.service.IDzsxgzmxBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.Date;

public class DzsxgzmxBookService extends ServiceBus<DzsxgzmxBookService> implements IDzsxgzmxBookService {

	private DzsxgzmxBookDao serviceDao = null;

	public DzsxgzmxBookService() throws Exception {
		serviceDao = new DzsxgzmxBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new DzsxgzmxBookSqlBuilder());
		// Also stores the same DAO in the inherited dao field, so code in ServiceBus that reads
		// dao uses this same instance.
		this.dao = serviceDao;
	}

	@Override
	public double[] getDzsxMoney(String port, String secCode, Date accDate) {
		return serviceDao.getDzsxData(port, secCode, accDate);
	}
}
