package com.brabelor.data.ac.hjzjdetail.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.billinfo.dao.BillInfoDao;
import com.brabelor.data.ac.billinfo.dao.BillInfoSqlBuilder;
import com.brabelor.data.ac.hjzjdetail.service.IHjzjDetailService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class HjzjDetailService extends ServiceBus<HjzjDetailService> implements IHjzjDetailService {
    private BillInfoDao billInfoDao = null;

    /**
     * The DAO is built once per service instance against the pool registered for this bundle.
     */
    public HjzjDetailService() throws Exception {
        this.billInfoDao = new BillInfoDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class) ,new BillInfoSqlBuilder());
        // Assigning the same DAO to the inherited field lets the generic bus operations run
        // through the bill info DAO.
        this.dao = this.billInfoDao;
    }
}
