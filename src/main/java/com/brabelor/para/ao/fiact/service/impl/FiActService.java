/*
 * Builds the service for investment cost method settings by creating a FiActDao over the pool from
 * DbPoolFactory with a FiActSqlBuilder; any exception from the pool lookup escapes the
 * constructor.
 */
package com.brabelor.para.ao.fiact.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.fiact.dao.FiActDao;
import com.brabelor.para.ao.fiact.dao.FiActSqlBuilder;
import com.brabelor.para.ao.fiact.service.IFiActService;

/**
 * <p>Title: 投资成本计算方法设置业务逻辑</p>
 *
 * <p>Description: 投资成本计算方法设置业务逻辑</p>
 *
 */
public class FiActService extends ServiceBus<FiActService> implements IFiActService {
	private FiActDao serviceDao = null;

	/**
	 * 构造函数
	 * @throws Exception 
	 */
	public FiActService() throws Exception {
		this.serviceDao = new FiActDao(DbPoolFactory.getInstance().getPool(),new FiActSqlBuilder());
		// The inherited dao field and serviceDao point to one instance, so inherited members and
		// this class use the same DAO.
		this.dao=this.serviceDao;
	}
}
