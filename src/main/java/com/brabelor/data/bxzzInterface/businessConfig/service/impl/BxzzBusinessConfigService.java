/*
 * Service that hands each batch call straight to one DAO, built in the constructor over the pool
 * from DbPoolFactory and a SQL builder. Each method returns the DAO's result unchanged, adding no
 * checks or handling of its own.
 */
package com.brabelor.data.bxzzInterface.businessConfig.service.impl;

import com.brabelor.data.bxzzInterface.businessConfig.dao.BxzzBusinessConfigDao;
import com.brabelor.data.bxzzInterface.businessConfig.dao.BxzzBusinessConfigSqlBulider;
import com.brabelor.data.bxzzInterface.businessConfig.pojo.BxzzBusinessConfig;
import com.brabelor.data.bxzzInterface.businessConfig.service.IBxzzBusinessConfigService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.List;

public class BxzzBusinessConfigService extends
		 ServiceBus<BxzzBusinessConfigService> implements
        IBxzzBusinessConfigService{

	
	private BxzzBusinessConfigDao  businessConfigDao  = null;
	
	public BxzzBusinessConfigService(){
		businessConfigDao = new BxzzBusinessConfigDao(DbPoolFactory.getInstance().getPool(),new BxzzBusinessConfigSqlBulider());
		// Also stored in the inherited dao field, so both references point to the one DAO
		// instance.
		dao = businessConfigDao;
	}
	
	public List<String> deleteBusiness(List<BxzzBusinessConfig> list) {
		List<String> ret = businessConfigDao.deleteBusiness(list);
		return ret;
	}

	public List<String> insertBusiness(List<BxzzBusinessConfig> list) {
		List<String> ret = businessConfigDao.insertBusiness(list);
		return ret;
	}

	public List<String> updateByCond(List<BxzzBusinessConfig> list) {
		List<String> ret = businessConfigDao.updateByCond(list);
		return ret;
	}

}
