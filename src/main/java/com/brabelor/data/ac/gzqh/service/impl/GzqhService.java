/*
 * Builds a GzqhDao over the pool the factory returns for UcoActivator.class and installs it as the
 * inherited dao. It also keeps the typed reference for queryKtRelaData, which forwards straight to
 * the DAO.
 */
package com.brabelor.data.ac.gzqh.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.gzqh.dao.GzqhDao;
import com.brabelor.data.ac.gzqh.dao.GzqhSqlBuilder;
import com.brabelor.data.ac.gzqh.pojo.Gzqh;
import com.brabelor.data.ac.gzqh.service.IGzqhService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.Date;

public class GzqhService extends ServiceBus<GzqhService> implements IGzqhService {

	private GzqhDao serviceDao = null;

	public GzqhService() throws Exception {
		serviceDao = new GzqhDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new GzqhSqlBuilder());
		this.dao = serviceDao;
	}

	@Override
	public Gzqh queryKtRelaData(String port, Date tradeDate, String tdChanCode, String dtaCode, String secCode,
			String secCodeTag, String tdType) throws Exception {
		// Arguments pass through in the same order, so the result and the failure on a null
		// tradeDate are exactly the DAO's.
		return serviceDao.queryKtRelaData(port, tradeDate, tdChanCode, dtaCode, secCode, secCodeTag, tdType);
	}
}
