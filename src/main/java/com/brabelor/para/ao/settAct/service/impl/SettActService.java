/*
 * Service that creates a SettActDao from the pool YssDbPoolFactory returns for UcoActivator.class
 * and a new SettActSqlBuilder. It stores that DAO in the inherited dao field, so the ServiceBus
 * operations run against it.
 */
package com.brabelor.para.ao.settAct.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.ao.settAct.dao.SettActDao;
import com.brabelor.para.ao.settAct.dao.SettActSqlBuilder;
import com.brabelor.para.ao.settAct.service.ISettActService;

public class SettActService extends ServiceBus<SettActService> implements ISettActService {

    private SettActDao serviceDao = null;

    public SettActService() throws Exception{
        serviceDao = new SettActDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SettActSqlBuilder());
        // The inherited ServiceBus methods use this field.
        this.dao=serviceDao;
    }
}
