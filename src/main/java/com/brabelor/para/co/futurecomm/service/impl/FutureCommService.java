/*
 * Service that builds a FutureCommDao from the database pool registered for UcoActivator and a new
 * FutureCommSqlBuilder. It stores that DAO in the inherited dao field, so every operation it
 * offers comes from ServiceBus running against this DAO.
 */
package com.brabelor.para.co.futurecomm.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.co.futurecomm.dao.FutureCommDao;
import com.brabelor.para.co.futurecomm.dao.FutureCommSqlBuilder;
import com.brabelor.para.co.futurecomm.service.IFutureCommService;

public class FutureCommService extends ServiceBus<FutureCommService> implements IFutureCommService {

    private FutureCommDao serviceDao = null;

    /**
     * 构造函数
     */
    public FutureCommService() throws Exception {
        serviceDao = new FutureCommDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FutureCommSqlBuilder());
        // Setting the inherited dao field is what points the ServiceBus methods at this DAO;
        // serviceDao keeps the same object under its concrete type.
        this.dao = serviceDao;
    }

}
