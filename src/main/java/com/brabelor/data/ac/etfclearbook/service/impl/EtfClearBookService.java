/*
 * Answers the clear-book service interface by handing each query to a DAO built once in the
 * constructor. That DAO uses the database pool keyed by UcoActivator and an
 * EtfClearBookSqlBuilder.
 */
package com.brabelor.data.ac.etfclearbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfclearbook.dao.EtfClearBookDao;
import com.brabelor.data.ac.etfclearbook.dao.EtfClearBookSqlBuilder;
import com.brabelor.data.ac.etfclearbook.service.IEtfClearBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * 交割单调整
 */
public class EtfClearBookService  extends ServiceBus<IEtfClearBookService> implements IEtfClearBookService{
	
	private EtfClearBookDao serviceDao = null;
	
	public EtfClearBookService() throws Exception {
		serviceDao = new EtfClearBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfClearBookSqlBuilder());
		// The same DAO is kept in the typed field for EtfClearBookDao calls and in the inherited
		// dao field.
		this.dao =  serviceDao;
	}

	@Override
	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> paraMap) throws Exception {
		return serviceDao.getDataListByCondition(paraMap);
	}

}
