/*
 * Sets up security base data access for the ServiceBus base class: the constructor builds one
 * SecBaseDao over the UcoActivator database pool with a SecBaseJjSqlBuilder. The class is marked
 * for default refresh of the SECBASE cache group.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseJjSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseJjService;

/**
 * JJ证券基本信息业务层类
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseJjService extends ServiceBus<SecBaseService> implements ISecBaseJjService {

	// DAO
	private SecBaseDao serviceDao = null;

	/**
	 * JJ证券基本信息业务层类
	 * 
	 * @throws Exception
	 */
	public SecBaseJjService() throws Exception {
		// A failure while getting the pool or building the DAO propagates out of the constructor.
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseJjSqlBuilder());
		// Stores the same DAO in the inherited dao field, so both fields refer to one instance.
		dao = serviceDao;
	}

}
