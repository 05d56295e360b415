/*
 * Builds the EtfPcf service around an EtfPcfDao on the pool from DbPoolFactory. Any exception from
 * getting that pool leaves the constructor, so no service object is made.
 */
package com.brabelor.data.ai.etfpcf.service.impl;

import com.brabelor.data.ai.etfpcf.dao.EtfPcfDao;
import com.brabelor.data.ai.etfpcf.dao.EtfPcfSqlBuilder;
import com.brabelor.data.ai.etfpcf.service.IEtfPcfService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class EtfPcfService extends ServiceBus<EtfPcfService> implements IEtfPcfService {
	
	private EtfPcfDao serviceDao = null;
	public EtfPcfService() throws Exception{
		serviceDao=new EtfPcfDao(DbPoolFactory.getInstance().getPool(), new EtfPcfSqlBuilder());
		// Stores the same instance in the inherited dao field, so the typed reference and the
		// base-class reference name one DAO.
		dao=serviceDao;
	}

}
