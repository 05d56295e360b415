/*
 * Binds the new-lock service bus to one DAO built on the UcoActivator database pool and a
 * NewLockSqlBuilder.
 */
package com.brabelor.data.ac.newlock.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.newlock.dao.NewLockDao;
import com.brabelor.data.ac.newlock.dao.NewLockSqlBuilder;
import com.brabelor.data.ac.newlock.service.INewLockService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class NewLockService extends ServiceBus<NewLockService> implements INewLockService {

	private NewLockDao serviceDao = null;

	public NewLockService() throws Exception {
		// If the pool lookup throws, the exception leaves the constructor, so no instance exists
		// without a DAO.
		serviceDao = new NewLockDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new NewLockSqlBuilder());
		// The inherited dao field and serviceDao then refer to the same DAO instance.
		this.dao = serviceDao;
	}

}
