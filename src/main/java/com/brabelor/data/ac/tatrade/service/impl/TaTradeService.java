/*
 * Service for TaTrade records. Its constructor wires a TaTradeDao, backed by the pool registered
 * for UcoActivator, into the inherited ServiceBus, so the generic operations run through that DAO.
 */
package com.brabelor.data.ac.tatrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.tatrade.dao.TaTradeDao;
import com.brabelor.data.ac.tatrade.dao.TaTradeSqlBuilder;
import com.brabelor.data.ac.tatrade.pojo.TaTrade;
import com.brabelor.data.ac.tatrade.service.ITaTradeService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class TaTradeService extends ServiceBus<TaTrade> implements ITaTradeService {

	/**
	 * dao
	 */
	private TaTradeDao serviceDao = null;
	
	/**
	 * 构造器
	 * @throws Exception
	 */
	public TaTradeService() throws Exception{
		
		// The pool lookup and the DAO construction can throw, which is why the constructor
		// declares Exception.
		serviceDao = new TaTradeDao(
				YssDbPoolFactory.getInstance().getDbPool(
						UcoActivator.class),new TaTradeSqlBuilder());
		
		super.dao = serviceDao;
	}
	
}
