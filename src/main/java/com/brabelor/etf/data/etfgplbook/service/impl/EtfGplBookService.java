/*
 * Service for ETF basket data that creates one EtfGplBookDao in its constructor, using the pool
 * YssDbPoolFactory returns for UcoActivator and an EtfGplBookSqlBuilder. Each of the three
 * interface queries is passed to that DAO with its arguments unchanged.
 */
package com.brabelor.etf.data.etfgplbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfgplbook.dao.EtfGplBookDao;
import com.brabelor.etf.data.etfgplbook.dao.EtfGplBookSqlBuilder;
import com.brabelor.etf.data.etfgplbook.service.IEtfGplBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF股票篮子清单数据查看实现类
 */
public class EtfGplBookService extends ServiceBus<IEtfGplBookService> implements
		IEtfGplBookService {

	private EtfGplBookDao serviceDao = null;

	public EtfGplBookService() throws Exception {
		super();
		this.serviceDao = new EtfGplBookDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new EtfGplBookSqlBuilder());
		// Sharing the instance keeps the inherited dao field and the typed serviceDao pointing at
		// one object, so both use the same pool and SQL builder.
		this.dao = serviceDao;
	}
	
	@Override
	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> dataMap) throws Exception {
		return serviceDao.getDataListByCondition(dataMap);
	}

    @Override
    public List<HashMap<String, String>> getDataListByConditionForZQETF(HashMap<String, String> dataMap) throws Exception {
        return serviceDao.getDataListByConditionForZQETF(dataMap);
    }

    @Override
    public String getETFType(String portCode, String date) throws Exception {
        return serviceDao.getETFType(portCode,date);
    }
}
