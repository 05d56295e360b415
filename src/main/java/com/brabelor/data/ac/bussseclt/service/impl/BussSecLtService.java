/*
 * Service that builds a BussSecLtDao over the UcoActivator database pool and passes batch inserts
 * on a caller-supplied connection straight to it.
 */
package com.brabelor.data.ac.bussseclt.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.bussseclt.dao.BussSecLtDao;
import com.brabelor.data.ac.bussseclt.dao.BussSecLtSqlBuilder;
import com.brabelor.data.ac.bussseclt.service.IBussSecLtService;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.sql.Connection;
import java.util.List;

public class BussSecLtService extends ServiceBus<BussSecLtService> implements IBussSecLtService {

	private BussSecLtDao serviceDao = null;

	/**
	 * Fails with the pool lookup or DAO construction, so no half-built service exists.
	 */
	public BussSecLtService() throws Exception {
		serviceDao = new BussSecLtDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new BussSecLtSqlBuilder());
		// One DAO in two fields: the inherited dao, and serviceDao, which keeps the concrete type
		// so insert needs no cast.
		this.dao = serviceDao;
	}

	/**
	 * Inserts the rows on the caller's connection (the caller commits), returning their new ids.
	 */
	public <K extends BaseBean> List<String> insert(List<K> pojoList, Connection conn) {
		return serviceDao.insert(pojoList, conn);
	}
}
