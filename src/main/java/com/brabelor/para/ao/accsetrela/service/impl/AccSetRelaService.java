/*
 * Backs the relation service with an AccSetRelaDao on the shared pool. The constructor stores it
 * in both the private field and the inherited dao, so base ServiceBus operations run against it.
 */
package com.brabelor.para.ao.accsetrela.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.accsetrela.dao.AccSetRelaDao;
import com.brabelor.para.ao.accsetrela.dao.AccSetRelaSqlBuilder;
import com.brabelor.para.ao.accsetrela.service.IAccSetRelaService;

public class AccSetRelaService extends ServiceBus<AccSetRelaService> implements
		IAccSetRelaService {
	private AccSetRelaDao serviceDao = null;
	public AccSetRelaService() throws Exception {
		serviceDao = new AccSetRelaDao(DbPoolFactory.getInstance().getPool(), new AccSetRelaSqlBuilder());
		this.dao = serviceDao;
	}
}
