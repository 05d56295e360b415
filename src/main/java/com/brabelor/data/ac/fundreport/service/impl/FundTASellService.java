/*
 * Creates a DAO for TA sell data and assigns it to the inherited dao field, which is the only
 * setup this service performs.
 */
package com.brabelor.data.ac.fundreport.service.impl;

import com.brabelor.data.ac.fundreport.dao.FundTASellDao;
import com.brabelor.data.ac.fundreport.dao.FundTASellSqlBuilder;
import com.brabelor.data.ac.fundreport.service.IFundTASellService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class FundTASellService extends ServiceBus<FundTASellService> implements IFundTASellService {
	
	private FundTASellDao serviceDao = null;
	
	public FundTASellService(){
		// Unlike the fund report services, this one takes the default pool from DbPoolFactory
		// rather than a pool looked up by activator class.
		this.serviceDao = new FundTASellDao(DbPoolFactory.getInstance()
				.getPool(),new FundTASellSqlBuilder());
		dao = this.serviceDao;
	}

}
