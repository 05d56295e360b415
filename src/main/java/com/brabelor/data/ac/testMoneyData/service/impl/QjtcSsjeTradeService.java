/*
 * Service for test money data. Its constructor hands a TestMoneyDataDao, built on the default
 * DbPoolFactory pool, to the inherited ServiceBus.
 */
package com.brabelor.data.ac.testMoneyData.service.impl;

import com.brabelor.data.ac.testMoneyData.dao.TestMoneyDataDao;
import com.brabelor.data.ac.testMoneyData.dao.TestMoneyDataSqlBuilder;
import com.brabelor.data.ac.testMoneyData.service.IQjtcSsjeTradeService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class QjtcSsjeTradeService extends ServiceBus<QjtcSsjeTradeService>
		implements IQjtcSsjeTradeService {

	/**
	 * dao
	 */
	private TestMoneyDataDao serviceDao = null;

	/**
	 * 构造器
	 */
	public QjtcSsjeTradeService() {
		
		// This takes the factory's default pool, so the constructor declares no checked exception.
		serviceDao = new TestMoneyDataDao(DbPoolFactory.getInstance().getPool(), new TestMoneyDataSqlBuilder());
		
		super.dao = serviceDao;
	}
	
}
