/*
 * Service for security redemption records. The constructor builds a ZqzqxxDao on the shared pool
 * with a new ZqzqxxSqlBuilder and wires it into the inherited dao field; it declares Exception, so
 * obtaining the pool can make construction fail.
 */
package com.brabelor.data.ac.zqzqxx.service.impl;

import com.brabelor.data.ac.zqzqxx.dao.ZqzqxxDao;
import com.brabelor.data.ac.zqzqxx.dao.ZqzqxxSqlBuilder;
import com.brabelor.data.ac.zqzqxx.service.IZqzqxxService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 证券赎回信息
 *
 */
public class ZqzqxxService extends ServiceBus<ZqzqxxService> implements IZqzqxxService 
{
    private ZqzqxxDao serviceDao = null;

    public ZqzqxxService() throws Exception
    {
        serviceDao = new ZqzqxxDao(DbPoolFactory.getInstance().getPool(),
        		new ZqzqxxSqlBuilder());
        this.dao = serviceDao;
    }

}
