/*
 * Serves account-set requests by passing each call straight to an AccSetDao built on the shared
 * database connection pool. No call here adds logic or catches errors, so DAO exceptions reach the
 * caller unchanged.
 */
package com.brabelor.para.ao.accset.service.impl;

import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.accset.dao.AccSetDao;
import com.brabelor.para.ao.accset.dao.AccSetSqlBuilder;
import com.brabelor.para.ao.accset.pojo.AccSet;
import com.brabelor.para.ao.accset.service.IAccSetService;
import com.brabelor.para.bi.org.pojo.Org;

import dataservice.comm.pojo.DvaItem;

import java.util.List;

public class AccSetService extends ServiceBus<AccSetService> implements
		IAccSetService {
	private AccSetDao serviceDao = null;
	public AccSetService() throws Exception {
		serviceDao = new AccSetDao(DbPoolFactory.getInstance().getPool(), new AccSetSqlBuilder());
		// The same DAO is also stored in the inherited dao field, so base service-bus operations
		// and the four lookups here share one DAO instance.
		this.dao = serviceDao;
	}

	/**
	 * 获取所有的业务类型
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<DvaItem> getAllBusiness() throws Exception {
		return serviceDao.getAllBusiness();
	}

	/**
	 * 获取所有被托管子公司
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<Org> getTrusteeSub(String accassociType) throws Exception {
		return serviceDao.getTrusteeSub(accassociType);
	}

	/**
	 * 新增时对数据进行校验
	 * @param pojo
	 * @return
	 * @throws Exception 
	 */
	@Override
	public String checkSaveData(AccSet pojo) throws Exception {
		return serviceDao.checkSaveData(pojo);
	}

	/**
	 * 根据托管代码查询组合
	 * @param caCode
	 * @return
	 * @throws Exception 
	 */
	@Override
	public List<Port> getPortByCaCode(String caCode) throws Exception {
		
		return serviceDao.getPortByCaCode(caCode);
	}

}
