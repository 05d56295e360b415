/*
 * Service for the ETF exchange fee data. The constructor builds a ZqzhFeeDao from the shared
 * database pool and a new ZqzhFeeSqlBuilder, keeps a typed reference to it and also assigns it to
 * the inherited dao field.
 */
package com.brabelor.data.ac.zqzhfee.service.impl;

import com.brabelor.data.ac.zqzhfee.dao.ZqzhFeeDao;
import com.brabelor.data.ac.zqzhfee.dao.ZqzhFeeSqlBuilder;
import com.brabelor.data.ac.zqzhfee.service.IZqzhFeeService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * ETF换购费率维护
 *
 */
public class ZqzhFeeService extends ServiceBus<ZqzhFeeService> implements IZqzhFeeService 
{
    private ZqzhFeeDao serviceDao = null;

    public ZqzhFeeService() throws Exception
    {
        serviceDao = new ZqzhFeeDao(DbPoolFactory.getInstance().getPool(),
        		new ZqzhFeeSqlBuilder());
        this.dao = serviceDao;
    }

}
