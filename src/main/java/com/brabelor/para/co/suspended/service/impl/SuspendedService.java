/*
 * ServiceBus service for suspension and resumption records. Its only work is wiring a SuspendedDao
 * over the UcoActivator pool, so the inherited CRUD operations have a DAO.
 */
package com.brabelor.para.co.suspended.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.co.suspended.dao.SuspendedDao;
import com.brabelor.para.co.suspended.dao.SuspendedSqlBuilder;
import com.brabelor.para.co.suspended.service.ISuspendedService;

/** 
 * @explain: 停复牌
 */
public class SuspendedService extends ServiceBus<SuspendedService> implements
		ISuspendedService {
	
	private SuspendedDao serviceDao = null;

	public SuspendedService() throws Exception{
		serviceDao = new SuspendedDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SuspendedSqlBuilder());
		// The inherited ServiceBus operations use dao. serviceDao keeps a typed reference to the
		// same object.
		this.dao = serviceDao;
	}
}
