/*
 * Forwards each call unchanged to an EtfRqfiiDataBookDao. It covers the condition query and data
 * generation, either without a connection or on a connection the caller supplies.
 */
package com.brabelor.etf.data.etfrqfiidata.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfrqfiidata.dao.EtfRqfiiDataBookDao;
import com.brabelor.etf.data.etfrqfiidata.dao.EtfRqfiiDataBookSqlBuilder;
import com.brabelor.etf.data.etfrqfiidata.service.IEtfRqfiiDataBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

/**
 * ETF基础数据表服务
 */
public class EtfRqfiiDataBookService extends ServiceBus<EtfRqfiiDataBookService> implements IEtfRqfiiDataBookService
{

	private EtfRqfiiDataBookDao serviceDao = null;
	
	/**
	 * Same wiring as the book service: the DAO is built on the UcoActivator pool and also assigned
	 * to the inherited dao field.
	 */
	public EtfRqfiiDataBookService() throws Exception{
		serviceDao = new EtfRqfiiDataBookDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new EtfRqfiiDataBookSqlBuilder());
		dao = serviceDao;
	}
	
	@Override
	public List<HashMap<String,String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
		return serviceDao.getDataListByCondition(paraMap);
	}
	
	/**  
	 * 按参数生成基础数据
	 */
	@Override
	public int generateDataByPortAndDate(HashMap<String, String> paraMap) throws Exception {
		return serviceDao.generateDataByParams(paraMap);
	}
	
	/**  
	 * 按参数生成基础数据，使用传入的数据库连接
	 */
	public int generateDataByPortAndDate(HashMap<String, String> paraMap,Connection conn) throws Exception {
		return serviceDao.generateDataByParams(paraMap, conn);
	}

}
