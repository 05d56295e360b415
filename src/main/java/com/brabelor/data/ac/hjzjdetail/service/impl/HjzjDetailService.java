package com.brabelor.data.ac.hjzjdetail.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.hjzjdetail.dao.HjzjDetailDao;
import com.brabelor.data.ac.hjzjdetail.dao.HjzjDetailSqlBuilder;
import com.brabelor.data.ac.hjzjdetail.service.IHjzjDetailService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class HjzjDetailService extends ServiceBus<HjzjDetailService> implements IHjzjDetailService {
    private HjzjDetailDao hjzjDetailDao = null;

    /**
     * The DAO is built once per service instance against the pool registered for this bundle.
     */
    public HjzjDetailService() throws Exception {
        this.hjzjDetailDao = new HjzjDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class) ,new HjzjDetailSqlBuilder());
        // Assigning the same DAO to the inherited field lets the generic bus operations run
        // through the detail DAO.
        this.dao = this.hjzjDetailDao;
    }
}
