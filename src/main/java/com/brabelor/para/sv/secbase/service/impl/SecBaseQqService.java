/*
 * Builds a SECBASE-cached service with two DAOs on the same UcoActivator pool, each with its own
 * SecBaseQqSqlBuilder. Only the SecBaseDao goes into the inherited dao field. The SecBaseQqDao is
 * used only in deleteById, after the inherited delete.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseQqDao;
import com.brabelor.para.sv.secbase.dao.SecBaseQqSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseQqService;

import dataservice.comm.pojo.SecBase;

import java.util.List;

@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseQqService extends ServiceBus<SecBaseService> implements
		ISecBaseQqService {
	private SecBaseDao serviceDao = null;
	/**
	 * Used only by deleteById, to run deleteBzjBySec for each deleted code.
	 */
	private SecBaseQqDao serviceQqDao =null;
	public SecBaseQqService() throws Exception{
		//在构造方法中进行Dao的new方法
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseQqSqlBuilder());
		serviceQqDao = new SecBaseQqDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecBaseQqSqlBuilder());
		
		dao = serviceDao;
		
	}

	/**
	 * The inherited delete runs first, and its result is returned unchanged. After it,
	 * deleteBzjBySec runs once for each pojo's C_SEC_CODE. Every element must be a SecBase, or the
	 * cast throws after the main delete has already run.
	 */
	@Override
    public String deleteById(List<BasePojo> pojoList) {
        String result = super.deleteById(pojoList);

        // 删除证券后同时删除其关联的保证金数据
        for (BasePojo basePojo : pojoList) {
        	SecBase secBase = (SecBase) basePojo;
            String cSecCode = secBase.getC_SEC_CODE();
        	
            serviceQqDao.deleteBzjBySec(cSecCode);
        }
        return result;
    }
}
