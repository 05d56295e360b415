/*
 * Builds a service whose inherited ServiceBus operations work through a SecBaseDao on the
 * UcoActivator pool with a SecBaseQhSqlBuilder. It is in the SECBASE cache refresh group.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseQhSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseQhService;

/**
 * 期货
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseQhService extends ServiceBus<SecBaseService> implements
		ISecBaseQhService {
	/**
	 * Holds the same object that the constructor stores in the inherited dao field.
	 */
	private SecBaseDao serviceDao = null;
	
	public SecBaseQhService() throws Exception{
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseQhSqlBuilder());
		dao = serviceDao;
	}
}
