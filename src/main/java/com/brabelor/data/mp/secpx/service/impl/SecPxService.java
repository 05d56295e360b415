/*
 * Service over SecEquDao whose only code is construction. It sets the UcoActivator bundle context,
 * creates a SecEquDao on that bundle's pool with a SecEquSqlBuilder, and exposes it to ServiceBus
 * as dao, so every inherited operation uses it.
 */
package com.brabelor.data.mp.secpx.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secpx.service.ISecPxService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * 证券派息（T_D_MP_SEC_EQU 权益行）服务：如 SecZhService，用 SecEqu 的 DAO 与 SQL 构造器。
 */
public class SecPxService extends ServiceBus<SecPxService> implements ISecPxService
{
    
    private SecEquDao serviceDao = null;
    
    public SecPxService() throws Exception
    {
        super();
        this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
        // The pool is looked up per UcoActivator bundle through YssDbPoolFactory.
        serviceDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecEquSqlBuilder());
        super.dao = serviceDao;
    }
}
