/*
 * Builds a SyhhYk DAO over the pool from DbPoolFactory with a SyhhYkSqlBuilder and stores it in
 * the base class's dao field.
 */
package com.brabelor.data.ac.syhhyk.service.impl;

import com.brabelor.data.ac.syhhyk.dao.SyhhYkDao;
import com.brabelor.data.ac.syhhyk.dao.SyhhYkSqlBuilder;
import com.brabelor.data.ac.syhhyk.service.ISyhhYkService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class SyhhYkService extends ServiceBus<SyhhYkService> implements ISyhhYkService{
	private SyhhYkDao serviceDao = null;		
	public SyhhYkService() throws Exception {
		// Whatever the pool lookup throws escapes the constructor.
		serviceDao = new SyhhYkDao( DbPoolFactory.getInstance().getPool(), new SyhhYkSqlBuilder());
		// serviceDao keeps the concrete type while the inherited field gets the same object.
		this.dao = serviceDao;
	}
}
