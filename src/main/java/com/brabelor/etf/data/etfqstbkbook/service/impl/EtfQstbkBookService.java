/*
 * Implements that contract by handing each query straight to a DAO built once in the constructor
 * from a shared database pool and SQL builder.
 */
package com.brabelor.etf.data.etfqstbkbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfqstbkbook.dao.EtfQstbkBookDao;
import com.brabelor.etf.data.etfqstbkbook.dao.EtfQstbkBookSqlBuilder;
import com.brabelor.etf.data.etfqstbkbook.service.IEtfQstbkBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * @Description : <b>服务处理</b></br> <b>实现</b>
 */

public class EtfQstbkBookService extends ServiceBus<IEtfQstbkBookService> implements IEtfQstbkBookService
{
	private EtfQstbkBookDao serviceDao=null;
	public EtfQstbkBookService() throws Exception
	{
		serviceDao = new EtfQstbkBookDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new EtfQstbkBookSqlBuilder());
		// The same DAO is also stored in the inherited dao field, so the base service and this
		// class query through one instance.
		dao=serviceDao;
	}

	@Override
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
		return serviceDao.getDataListByCondition(paraMap);
	}
}
