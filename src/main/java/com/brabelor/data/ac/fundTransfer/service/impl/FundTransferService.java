package com.brabelor.data.ac.fundTransfer.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.fundTransfer.dao.FundTransferDao;
import com.brabelor.data.ac.fundTransfer.dao.FundTransferSqlBuilder;
import com.brabelor.data.ac.fundTransfer.service.IFundTransferService;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.sql.Connection;
import java.util.List;

/**
 * Transfer service; the inherited ServiceBus operations and the connection-taking inserts below
 * all go through one FundTransferDao.
 */
public class FundTransferService extends ServiceBus<FundTransferService> implements IFundTransferService {

	private FundTransferDao serviceDao = null;

	public FundTransferService() throws Exception {
		// Setting this.dao makes the inherited operations use this same DAO. It draws connections
		// from the pool registered for UcoActivator.
		serviceDao = new FundTransferDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FundTransferSqlBuilder());
		this.dao = serviceDao;
	}

	/**
	 * Inserts the rows on the caller's connection (the caller commits), returning their new ids.
	 */
	public <K extends BaseBean> List<String> insert(List<K> pojoList, Connection conn) {
		return serviceDao.insert(pojoList, conn);
	}

	/**
	 * Inserts one transfer on the caller's connection (the caller commits), returning its new id.
	 */
	public <K extends BaseBean> String insert(K pojo, Connection conn) {
		return serviceDao.insert(pojo, conn);
	}
}
