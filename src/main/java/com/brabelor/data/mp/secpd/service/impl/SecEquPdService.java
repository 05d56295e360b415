/*
 * Service over SecEquDao that only wires itself up. It takes the UcoActivator bundle context,
 * builds a SecEquDao over that bundle's pool with a SecEquSqlBuilder, and gives the DAO to
 * ServiceBus as dao, through which all inherited operations run.
 */
package com.brabelor.data.mp.secpd.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secpd.service.ISecEquPdService;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * 股票持股信息校验（T_D_MP_SEC_EQU 中 C_EQU_CLS = 'PD' 的权益行）服务：如 SecZhService，用 SecEqu 的 DAO 与 SQL 构造器。
 */
public class SecEquPdService extends ServiceBus<SecEquPdService> implements ISecEquPdService
{
    
    private SecEquDao serviceDao = null;
    
    public SecEquPdService() throws Exception
    {
        super();
        this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
        // The pool comes from YssDbPoolFactory for the UcoActivator bundle, not from the shared
        // DbPoolFactory pool.
        serviceDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecEquSqlBuilder());
        super.dao = serviceDao;
    }
}
