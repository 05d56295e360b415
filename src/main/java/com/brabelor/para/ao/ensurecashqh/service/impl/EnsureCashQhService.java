/*
 * Builds the service for margin accounts of financing business. The constructor takes a connection
 * pool from the DbPoolFactory singleton and a new EnsureCashQhSqlBuilder, and wraps them in an
 * EnsureCashQhDao.
 */
package com.brabelor.para.ao.ensurecashqh.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.ensurecashqh.dao.EnsureCashQhDao;
import com.brabelor.para.ao.ensurecashqh.dao.EnsureCashQhSqlBuilder;
import com.brabelor.para.ao.ensurecashqh.service.IEnsureCashQhService;

/**
 * <p>Description:融资类业务_保证金账户信息对应接口的Service</p>
 * @preserve all
 */
public class EnsureCashQhService extends ServiceBus<EnsureCashQhService> implements IEnsureCashQhService{
    
    /**
     * Holds the DAO under its concrete type. The constructor also stores the same instance in the
     * inherited dao field.
     */
    private EnsureCashQhDao serviceDao = null;
    
    public EnsureCashQhService() throws Exception {
        // DbPoolFactory.getInstance().getPool() may throw, which is why the constructor declares
        // throws Exception.
        serviceDao = new EnsureCashQhDao(DbPoolFactory.getInstance().getPool(),new EnsureCashQhSqlBuilder());
        // Both fields then refer to one DAO instance, so code that uses dao and code that uses
        // serviceDao share one pool and one SQL builder.
        dao = serviceDao;
    }
}
