/*
 * Port classification service backed by a PortClsDao on the default pool, installed as the
 * inherited dao so generic ServiceBus operations use it. Most methods pass straight through to the
 * DAO. getPortClsByPortCode instead reads the PORTCLS cache, and the DefaultCacheRefresh
 * annotation ties this service to that cache group. updateById is overridden only so the Edit
 * data-check annotation applies before the inherited update runs.
 */
package com.brabelor.para.aa.portcls.service.impl;

import com.brabelor.cache.PortClsCache;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.portcls.dao.PortClsDao;
import com.brabelor.para.aa.portcls.dao.PortClsSqlBuilder;

import dataservice.comm.pojo.PortCls;
import dataservice.service.IPortClsService;

import java.util.HashMap;
import java.util.List;

/**
 * 分类Service实现类.
 */

@DefaultCacheRefresh(group = CacheGroup.PORTCLS)
public class PortClsService  extends ServiceBus<PortClsService> implements IPortClsService{

	private PortClsDao portClsDao = null;
	
	public PortClsService() throws Exception {
		this.portClsDao = new PortClsDao(
				DbPoolFactory.getInstance().getPool(),
				new PortClsSqlBuilder());
		this.dao = this.portClsDao;
	}

	/**
	 * Writes the due date directly through the DAO, without the data-check annotation that
	 * updateById carries.
	 */
	@Override
	public void updateDueDate(String portCode,String dueDate) {
		this.portClsDao.updateDueDate(portCode, dueDate);
	}


	/**
	 * The override exists so the CommonDataCheck Edit group is attached; the update itself and its
	 * returned string come from ServiceBus.
	 */
	@Override
	@CommonDataCheck(checkFuncGroup = { CheckFuncGroup.Edit })
	public String updateById(List<BasePojo> pojoList) {
		return super.updateById(pojoList);
	}
	
	/**
	 *根据传入的组合代码和分类类型获取组合的分类代码. 
	 * @param portCode    组合代码
	 * @param portClsType   分类类型
	 * @return  该组合分类类型下的分类代码
	 */
	public String getPortClsCode(String portCode,String portClsType) {
		// Returns what the DAO finds for the port code and classification type pair.
		return this.portClsDao.getPortClsCode(portCode, portClsType);
	}
	
	public List<PortCls> getPortClsByUser(String userCode) {
		return portClsDao.getPortClsByUser(userCode);
	}

	public List<PortCls> getPortClsByPortCode(String portCode) {
		//使用缓存
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		// Served from the cache rather than the database, so results reflect its last refresh; the
		// cast throws ClassCastException if the PORTCLS group holds another cache type.
		return portClsCache.getCashListByPort(portCode);
	}
	
	/**
	 * 	分类设置--分类规则设置数据生效
	 */
	public String checkDate(HashMap<String, String> paraMap) {
		return this.portClsDao.checkDate(paraMap);
	}

	public String checkDateQSRQ(HashMap<String, String> paraMap) {
		// Same pass-through as checkDate, but through the DAO's QSRQ variant of the check.
		return this.portClsDao.checkDateQSRQ(paraMap);
	}
}
