/*
 * Builds a DAO from the shared database connection pool and its SQL builder, then hands it to the
 * framework service bus. All service behaviour is inherited from ServiceBus.
 */
package com.brabelor.etf.para.etfzjhb.service.impl;

import com.brabelor.etf.para.etfzjhb.dao.EtfZjhbDao;
import com.brabelor.etf.para.etfzjhb.dao.EtfZjhbSqlBuilder;
import com.brabelor.etf.para.etfzjhb.service.IEtfZjhbService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class EtfZjhbService extends ServiceBus<EtfZjhbService> implements IEtfZjhbService{

	/**
	 * ETF资金合并设置Dao层
	 */
	private EtfZjhbDao serviceDao = null;
	/**
	 * ETF资金合并设置Service层
	 */
	public EtfZjhbService() {
		serviceDao = new EtfZjhbDao(DbPoolFactory.getInstance().getPool(), new EtfZjhbSqlBuilder());
		// Points the inherited dao field at the same instance, so base-class operations run
		// through this DAO.
		this.dao=this.serviceDao;
	}
	
}
