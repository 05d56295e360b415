/*
 * Builds a service whose inherited ServiceBus operations work through a SecBaseDao on the
 * UcoActivator pool with a SecBaseWhSqlBuilder. It is in the SECBASE cache refresh group.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseWhSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseWhService;

/**
 * 外汇
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseWhService extends ServiceBus<SecBaseService> implements
		ISecBaseWhService {

	private SecBaseDao serviceDao = null;
	public SecBaseWhService() throws Exception{
		//在构造方法中进行Dao的new方法
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseWhSqlBuilder());
		
		// Stores the DAO in the inherited dao field, where the ServiceBus base class keeps its DAO
		// reference.
		dao = serviceDao;
		
	}
}
