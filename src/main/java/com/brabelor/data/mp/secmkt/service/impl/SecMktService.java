/*
 * Service for market data that passes the rate lookup, the batch delete and the portfolio code
 * query straight to SecMktDao. The constructor builds that DAO over the shared pool with a
 * SecMktSqlBuilder, the builder type SecMktDao casts to.
 */
package com.brabelor.data.mp.secmkt.service.impl;

import com.brabelor.data.mp.secmkt.dao.SecMktDao;
import com.brabelor.data.mp.secmkt.dao.SecMktSqlBuilder;
import com.brabelor.data.mp.secmkt.service.ISecMktService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.Date;
import java.util.List;

/**
 * 证券行情（T_D_MP_SEC_MKT）服务
 */
public class SecMktService extends ServiceBus<SecMktService> implements ISecMktService {

	private SecMktDao serviceDao = null;

	public SecMktService() throws Exception {
		serviceDao = new SecMktDao(DbPoolFactory.getInstance().getPool(), new SecMktSqlBuilder());
		// The same DAO is handed to ServiceBus as dao, so inherited operations use it too.
		dao = serviceDao;
	}

	@Override
	public double getRate(Date d, String Rate_Type) {
		return serviceDao.getRate(d, Rate_Type);
	}

	@Override
	public void deleteSecMpMap(List<BasePojo> pplist) {
		serviceDao.deleteSecMpMap(pplist);
	}

	@Override
	public List<String> QuerySGSecMpMap(String code, Date date) throws Exception {
		return serviceDao.querySGSecMpMap(code, date);
	}
}
