/*
 * Service that builds a RzrqBookDao on the shared database pool with a RzrqBookSqlBuilder. It
 * hands that DAO to its ServiceBus superclass, which does the work.
 */
package com.brabelor.data.ac.rzrqbook.service.impl;

import com.brabelor.data.ac.futurebook.service.impl.FutureBookService;
import com.brabelor.data.ac.rzrqbook.dao.RzrqBookDao;
import com.brabelor.data.ac.rzrqbook.dao.RzrqBookSqlBuilder;
import com.brabelor.data.ac.rzrqbook.service.IRzrqBookService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class RzrqBookService extends ServiceBus<FutureBookService> implements
		IRzrqBookService {
	
	private RzrqBookDao serviceDao = null;
	
	/**
	 * Can throw when the pool lookup fails. Assigning the inherited dao field is what makes the
	 * superclass's methods use this DAO.
	 */
	public RzrqBookService() throws Exception{
		serviceDao = new RzrqBookDao(DbPoolFactory.getInstance().getPool(), new RzrqBookSqlBuilder());
		this.dao = serviceDao;
	}

}
