/*
 * Sets up security base data access for the ServiceBus base class: the constructor builds one
 * SecBaseDao over the UcoActivator database pool with a SecBaseHgSqlBuilder. The class is marked
 * for default refresh of the SECBASE cache group.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseHgSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseHgService;

/**
 * HG证券基本信息业务层类
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseHgService extends ServiceBus<SecBaseService> implements ISecBaseHgService {

	// DAO
	private SecBaseDao serviceDao = null;

	/**
	 * HG证券基本信息业务层类
	 * 
	 * @throws Exception
	 */
	public SecBaseHgService() throws Exception {
		// Any failure while getting the pool or building the DAO propagates out of the
		// constructor, so no instance is created.
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseHgSqlBuilder());
		// Stores the same DAO in the inherited dao field, so the typed field and the base-class
		// field refer to one instance.
		dao = serviceDao;
	}

}
