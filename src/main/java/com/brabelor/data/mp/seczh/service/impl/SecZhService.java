/*
 * Service object whose constructor gets the bundle context for UcoActivator and builds a SecEquDao
 * over that bundle's database pool and a SecEquSqlBuilder. It then hands that DAO to the inherited
 * ServiceBus state.
 */
package com.brabelor.data.mp.seczh.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.seczh.service.ISecZhService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class SecZhService extends ServiceBus<SecZhService> implements ISecZhService
{
    
    private SecEquDao serviceDao = null;
    
    public SecZhService() throws Exception
    {
        super();
        this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
        serviceDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecEquSqlBuilder());
        // Both the local field and the inherited dao now refer to the same SecEquDao instance.
        super.dao = serviceDao;
    }
}
