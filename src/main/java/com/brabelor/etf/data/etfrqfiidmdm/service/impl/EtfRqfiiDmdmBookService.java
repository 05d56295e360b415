/*
 * Implements the service by passing both calls straight to an EtfRqfiiDmdmDao. The constructor
 * builds that DAO from the database pool registered for UcoActivator and an
 * EtfRqfiiDmdmSqlBuilder. Nothing is cached or reshaped here, so results and exceptions come from
 * the DAO unchanged.
 */
package com.brabelor.etf.data.etfrqfiidmdm.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfrqfiidmdm.dao.EtfRqfiiDmdmDao;
import com.brabelor.etf.data.etfrqfiidmdm.dao.EtfRqfiiDmdmSqlBuilder;
import com.brabelor.etf.data.etfrqfiidmdm.service.IEtfRqfiiDmdmBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfRqfiiDmdmBookService extends ServiceBus<EtfRqfiiDmdmBookService> implements IEtfRqfiiDmdmBookService {
	EtfRqfiiDmdmDao serviceDao = null;// 获得数据库资源

	/**
	 * The pool lookup and DAO creation happen once per service instance, at construction time.
	 */
	public EtfRqfiiDmdmBookService() {
		serviceDao = new EtfRqfiiDmdmDao(YssDbPoolFactory
				.getInstance().getDbPool(UcoActivator.class), new EtfRqfiiDmdmSqlBuilder());
	}

	/**
	 * 按照查询条件取数据
	 */
	@Override
	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> condMap) throws Exception {
		return serviceDao.getDataListByCondition(condMap);
	}

	@Override
	public String getPreSearchDate(String searchDate, String portCode) {
		return serviceDao.getPreSearchDateByPort(searchDate, portCode);
	}

}
