/*
 * Service implementation that passes condition queries straight to a DAO. The DAO is bound to the
 * database pool registered for UcoActivator and built with its matching SQL builder.
 */
package com.brabelor.etf.data.etfbqxxbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfbqxxbook.dao.EtfBqxxBookDao;
import com.brabelor.etf.data.etfbqxxbook.dao.EtfBqxxBookSqlBuilder;
import com.brabelor.etf.data.etfbqxxbook.service.IEtfBqxxBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfBqxxBookService extends ServiceBus<IEtfBqxxBookService>
        implements IEtfBqxxBookService {
    private EtfBqxxBookDao serviceDao = null;

    public EtfBqxxBookService() throws Exception {
        serviceDao = new EtfBqxxBookDao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfBqxxBookSqlBuilder());
        // The DAO is also stored in the inherited dao field, so the base ServiceBus operations
        // work on this same DAO instance.
        dao = serviceDao;
    }

    @Override
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap)
            throws Exception {
        // The DAO's result comes back unchanged.
        return serviceDao.getDataListByCondition(paraMap);
    }


}
