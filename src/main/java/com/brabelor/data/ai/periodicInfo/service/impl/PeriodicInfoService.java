/*
 * Wires a PeriodicInfoDao, built from the pool of the DbPoolFactory singleton and a fresh
 * PeriodicInfoSqlBuilder, into the ServiceBus base by storing it in the inherited dao field; it
 * adds no operations of its own.
 */
package com.brabelor.data.ai.periodicInfo.service.impl;

import com.brabelor.data.ai.periodicInfo.dao.PeriodicInfoDao;
import com.brabelor.data.ai.periodicInfo.dao.PeriodicInfoSqlBuilder;
import com.brabelor.data.ai.periodicInfo.service.IPeriodicInfoService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 期末信息service
 *
 */
public class PeriodicInfoService extends ServiceBus<PeriodicInfoService> implements IPeriodicInfoService {

    private PeriodicInfoDao periodicInfoDao = null;

    public PeriodicInfoService() {
        super();
        periodicInfoDao = new PeriodicInfoDao(DbPoolFactory.getInstance().getPool(), new PeriodicInfoSqlBuilder());
        this.dao = periodicInfoDao;
    }

}
