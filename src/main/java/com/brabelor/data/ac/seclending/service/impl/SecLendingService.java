/*
 * Service for securities lending trades. It builds its own SecLendingDao on the UcoActivator pool
 * and sends both declared operations to it.
 */
package com.brabelor.data.ac.seclending.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.seclending.dao.SecLendingDao;
import com.brabelor.data.ac.seclending.dao.SecLendingSqlBuilder;
import com.brabelor.data.ac.seclending.pojo.SecLending;
import com.brabelor.data.ac.seclending.service.ISecLendingService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class SecLendingService extends ServiceBus<SecLendingService> implements ISecLendingService {

	private SecLendingDao serviceDao = null;

	public SecLendingService() throws Exception {
		serviceDao = new SecLendingDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecLendingSqlBuilder());
		// The same DAO is also stored in the inherited dao field, so inherited code that uses dao
		// and the two methods below share one DAO and one pool.
		this.dao = serviceDao;
	}

	@Override
	public void deleteSecCode(String trNo) {
		serviceDao.deleteByTrNo(trNo);
	}

	@Override
	public String insertReturnId(SecLending secLending) {
		return serviceDao.insertReturnId(secLending);
	}
}
