/*
 * Builds a service whose inherited ServiceBus operations work through a SecBaseDao on the
 * UcoActivator database pool with a SecBaseSqlBuilder. The cache annotation puts it in the SECBASE
 * refresh group.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseService;

@DefaultCacheRefresh(group = CacheGroup.SECBASE)  //缓存一般加在服务层
public class SecBaseService extends ServiceBus<SecBaseService> implements
		ISecBaseService {
	/**
	 * Holds the DAO as its concrete SecBaseDao type; the constructor also stores the same object
	 * in the inherited dao field.
	 */
	private SecBaseDao serviceDao = null;
	public SecBaseService() throws Exception{
		//在构造方法中进行Dao的new方法
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseSqlBuilder());
		//在服务中一定要进行父类进行Dao层的关联（serviceDao以父类的方式传给ServiceBus来进行统一的CRUD）
		dao = serviceDao;
	}
}
