/*
 * Implements that service by building a DAO on the UcoActivator database pool and passing each
 * query to it unchanged.
 */
package com.brabelor.etf.data.etfqsssbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfqsssbook.dao.EtfQsssBookDao;
import com.brabelor.etf.data.etfqsssbook.dao.EtfQsssBookSqlBuilder;
import com.brabelor.etf.data.etfqsssbook.service.IEtfQsssBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfQsssBookService extends ServiceBus<IEtfQsssBookService> implements IEtfQsssBookService {
    /**
     * Keeps the concrete DAO type so getDataListByCondition can call its query method.
     */
    private EtfQsssBookDao serviceDao = null;

    public EtfQsssBookService() throws Exception {
        serviceDao = new EtfQsssBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfQsssBookSqlBuilder());
        // The same DAO also goes into the dao field inherited from ServiceBus.
        dao = serviceDao;
    }

    @Override
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
        return serviceDao.getDataListByCondition(paraMap);
    }
}
