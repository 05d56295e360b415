/*
 * Service for T_D_AC_TRADE_DS rows. It builds its SecSpDao on the UcoActivator pool and exposes
 * the DAO's insert that runs on a connection the caller supplies.
 */
package com.brabelor.data.ac.secsp.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.secsp.dao.SecSpDao;
import com.brabelor.data.ac.secsp.dao.SecSpSqlBuilder;
import com.brabelor.data.ac.secsp.service.ISecSpService;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.sql.Connection;
import java.util.List;

public class SecSpService extends ServiceBus<SecSpService> implements ISecSpService {

	private SecSpDao serviceDao = null;

	public SecSpService() throws Exception {
		serviceDao = new SecSpDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecSpSqlBuilder());
		// Also stored as the inherited dao, so inherited service code and insert work through the
		// same DAO.
		this.dao = serviceDao;
	}

	/**
	 * Inserts the rows on the caller's connection (the caller commits), returning their new ids.
	 */
	public <K extends BaseBean> List<String> insert(List<K> pojoList, Connection conn) {
		return serviceDao.insert(pojoList, conn);
	}
}
