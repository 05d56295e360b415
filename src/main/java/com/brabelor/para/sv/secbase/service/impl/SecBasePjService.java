/*
 * Serves note-type securities through a SecBaseDao over SecBasePjSqlBuilder, which the constructor
 * shares as the inherited dao for the service-bus operations. queryPjSecBase reads one security by
 * code and passes it on only when its variety code has the PJ prefix.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBasePjSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBasePjService;
import dataservice.comm.pojo.SecBase;

/**
 * 票据的证券基本信息服务；写操作刷新 SECBASE 缓存组。
 */
@DefaultCacheRefresh(group = CacheGroup.SECBASE)  //缓存一般加在服务层
public class SecBasePjService extends ServiceBus<SecBasePjService> implements
		ISecBasePjService {
	/**
	 * The DAO is handed to the parent as dao, so inherited CRUD runs the SQL from
	 * SecBasePjSqlBuilder.
	 */
	private SecBaseDao serviceDao = null;
	public SecBasePjService() throws Exception{
		//在构造方法中进行Dao的new方法
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBasePjSqlBuilder());
		//在服务中一定要进行父类进行Dao层的关联（serviceDao以父类的方式传给ServiceBus来进行统一的CRUD）
		dao = serviceDao;
	}

	/**
	 * 查询票据证券代码：证券代码对应的证券，只答票据品种（PJ%）的证券；非票据或不存在时为 null
	 */
	@Override
	public BasePojo queryPjSecBase(String secCode) {
		BasePojo pojo = serviceDao.querySecBaseBySecCode(secCode);
		// The instanceof test also rejects a null result, and the null check on the variety code
		// keeps startsWith from throwing; the prefix match is case-sensitive.
		if (pojo instanceof SecBase && ((SecBase) pojo).getC_SEC_VAR_CODE() != null
				&& ((SecBase) pojo).getC_SEC_VAR_CODE().startsWith("PJ")) {
			return pojo;
		}
		return null;
	}
}
