package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseQhbzjSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseQhbzjService;

/**
 * 期货保证金的证券基本信息服务；写操作刷新 SECBASE 缓存组。
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)  //缓存一般加在服务层
public class SecBaseQhbzjService extends ServiceBus<SecBaseQhbzjService> implements
		ISecBaseQhbzjService {
	/**
	 * The DAO is handed to the parent as dao, so inherited CRUD runs the SQL from
	 * SecBaseQhbzjSqlBuilder.
	 */
	private SecBaseDao serviceDao = null;
	/**
	 * Only SecBaseQhbzjSqlBuilder separates this from the sibling services. Writes made through
	 * the inherited CRUD refresh the SECBASE cache group by the class annotation.
	 */
	public SecBaseQhbzjService() throws Exception{
		//在构造方法中进行Dao的new方法
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseQhbzjSqlBuilder());
		//在服务中一定要进行父类进行Dao层的关联（serviceDao以父类的方式传给ServiceBus来进行统一的CRUD）
		dao = serviceDao;
	}
}
