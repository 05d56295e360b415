/*
 * Delegates the ETF settlement-detail query to an EtfJsmxBookDao. The DAO is built once, in the
 * constructor, on the UcoActivator database pool with an EtfJsmxBookSqlBuilder.
 */
package com.brabelor.etf.data.etfjsmxbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfjsmxbook.dao.EtfJsmxBookDao;
import com.brabelor.etf.data.etfjsmxbook.dao.EtfJsmxBookSqlBuilder;
import com.brabelor.etf.data.etfjsmxbook.service.IEtfJsmxBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfJsmxBookService extends ServiceBus<IEtfJsmxBookService> implements IEtfJsmxBookService {
	private EtfJsmxBookDao serviceDao = null;

	public EtfJsmxBookService() throws Exception {
		super();
		serviceDao = new EtfJsmxBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfJsmxBookSqlBuilder());
		// The same DAO is also stored in the inherited dao field, so the ServiceBus base and this
		// class share one instance.
		this.dao = this.serviceDao;
	}

	@Override
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
		return serviceDao.getDataListByCondition(paraMap);
	}
}
