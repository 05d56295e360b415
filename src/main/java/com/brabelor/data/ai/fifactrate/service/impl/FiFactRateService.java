/*
 * Builds the FiFactRate service by creating a FiFactRateDao over the DbPoolFactory pool with a new
 * FiFactRateSqlBuilder. A failure to get the pool escapes the constructor.
 */
package com.brabelor.data.ai.fifactrate.service.impl;

import com.brabelor.data.ai.fifactrate.dao.FiFactRateDao;
import com.brabelor.data.ai.fifactrate.dao.FiFactRateSqlBuilder;
import com.brabelor.data.ai.fifactrate.service.IFiFactRateService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class FiFactRateService extends ServiceBus<FiFactRateService> implements IFiFactRateService {

	private FiFactRateDao serviceDao = null;
	public FiFactRateService() throws Exception {
		serviceDao=new FiFactRateDao(DbPoolFactory.getInstance().getPool(), new FiFactRateSqlBuilder());
		// Points the inherited dao field at this same DAO, so base-class code and serviceDao share
		// one instance.
		dao=serviceDao;
	}


}
