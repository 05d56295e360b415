/*
 * Exposes position control query and generation through the service bus, delegating both to one
 * DAO built on the module's database pool with the SQL builder. Any DAO failure is logged with a
 * module message and rethrown as ServiceException.
 */
package com.brabelor.data.ac.cashcontrolwb.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.cashcontrolwb.dao.CashControlWbDao;
import com.brabelor.data.ac.cashcontrolwb.dao.CashControlWbSqlBuilder;
import com.brabelor.data.ac.cashcontrolwb.service.ICashControlWbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashControlWbService extends ServiceBus<CashControlWbService> implements ICashControlWbService {

	private CashControlWbDao serviceDao = null;

	public CashControlWbService() throws Exception {
		serviceDao = new CashControlWbDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new CashControlWbSqlBuilder());
		// Also stored in the inherited dao field, so base service operations run on the same DAO
		// instance.
		dao = serviceDao;
	}

	@Override
	public List<BasePojo> queryAllData(HashMap<String, Object> paraMap) {

		List<BasePojo> dataList = new ArrayList<BasePojo>();

		try {
			dataList = this.serviceDao.getAllMainData(paraMap);

		} catch (Exception ex) {
			// On failure the empty list is never returned; the exception is logged and wrapped.
			// Since the method declares no throws clause, ServiceException must be unchecked.
			logger.log("外币头寸管控数据：查询报错", ex);
			throw new ServiceException(ex);
		}

		return dataList;
	}

	@Override
	public List<BasePojo> gernerateAllData(HashMap<String, Object> paraMap) {
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		try {
			dataList = this.serviceDao.getgernerateData(paraMap);

		} catch (Exception ex) {
			logger.log("外币头寸管控数据：生成报错", ex);
			throw new ServiceException(ex);
		}
		return dataList;
	}

}
