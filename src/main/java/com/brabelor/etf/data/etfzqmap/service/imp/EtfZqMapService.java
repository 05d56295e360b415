/*
 * Forwards the uniqueness check and the single-record lookup to a DAO. The constructor creates
 * that DAO from the activator's database pool and the mapping table's SQL builder.
 */
package com.brabelor.etf.data.etfzqmap.service.imp;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfzqmap.dao.EtfZqMapDao;
import com.brabelor.data.ac.etfzqmap.dao.EtfZqMapSqlBuilder;
import com.brabelor.data.ac.etfzqmap.pojo.EtfZqMap;
import com.brabelor.data.ac.etfzqmap.service.IEtfZqMapService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.ArrayList;

public class EtfZqMapService extends ServiceBus<EtfZqMapService> implements IEtfZqMapService{
	
private EtfZqMapDao serviceDao = null;
	
	public EtfZqMapService()throws Exception {
		serviceDao = new EtfZqMapDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfZqMapSqlBuilder());
		// Sharing the DAO with the inherited dao field lets base-class operations use the same
		// instance.
		this.dao = this.serviceDao;
	}

	@Override
	public String operUnique(ArrayList al,String id) {
		// Returns the DAO's pipe-separated flag string unchanged. A failed query surfaces as a
		// DataAccessException.
		String flag =  serviceDao.getUnique(al,id);
		return flag;
	}
	
	
	@Override
	public EtfZqMap getPojoById(String id){
		EtfZqMap etfZqMap = serviceDao.getPojoById(id);
		return etfZqMap;
	}
	
	
}
