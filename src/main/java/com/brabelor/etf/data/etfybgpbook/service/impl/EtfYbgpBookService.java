/*
 * Forwards both queries unchanged to a single DAO. That DAO is built in the constructor from the
 * database pool looked up through the bundle activator class and a dedicated SQL builder.
 */
package com.brabelor.etf.data.etfybgpbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfybgpbook.dao.EtfYbgpBookDao;
import com.brabelor.etf.data.etfybgpbook.dao.EtfYbgpBookSqlBuilder;
import com.brabelor.etf.data.etfybgpbook.service.IEtfYbgpBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfYbgpBookService extends ServiceBus<IEtfYbgpBookService> implements
	IEtfYbgpBookService {

	private EtfYbgpBookDao serviceDao = null;
	
	public EtfYbgpBookService()throws Exception {
		// Any exception from the pool lookup propagates, so the service cannot be constructed
		// without a pool.
		serviceDao = new EtfYbgpBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfYbgpBookSqlBuilder());
		// Assigning the same DAO to the inherited dao field lets base-class operations work on
		// this instance.
		this.dao = this.serviceDao;
	}

	@Override
	public List<String> getHeaderInfo(HashMap<String, String> paraMap)throws Exception {
		return serviceDao.getHeaderInfo(paraMap);
	}

	@Override
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap)throws Exception {
		return serviceDao.getDataListByCondition(paraMap);
	}
}
