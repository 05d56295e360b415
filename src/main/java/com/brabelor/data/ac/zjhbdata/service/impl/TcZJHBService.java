/*
 * Service bus for these records, wired to a TcZJHBDao over the pool from DbPoolFactory.
 */
package com.brabelor.data.ac.zjhbdata.service.impl;

import com.brabelor.data.ac.zjhbdata.dao.TcZJHBDao;
import com.brabelor.data.ac.zjhbdata.dao.TcZJHBSqlBuilder;
import com.brabelor.data.ac.zjhbdata.service.ITcZJHBService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class TcZJHBService extends ServiceBus<TcZJHBService> implements ITcZJHBService {

	private TcZJHBDao serviceDao = null;
	
	/**
	 * Exceptions from getting the pool propagate; the DAO is stored in serviceDao and also in the
	 * inherited dao field.
	 */
	public TcZJHBService() throws Exception {
		serviceDao = new TcZJHBDao(DbPoolFactory.getInstance().getPool(),
				new TcZJHBSqlBuilder());
		this.dao = serviceDao;
	}
	
}
