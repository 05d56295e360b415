/*
 * Wires the IC detail service to the service bus by setting the bundle context and handing a DAO,
 * built on the default pool, to the inherited dao field.
 */
package com.brabelor.para.bi.clear.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.clear.dao.ICDetailSetDao;
import com.brabelor.para.bi.clear.dao.ICDetailSetSqlBuilder;
import com.brabelor.para.bi.clear.service.IICDetailSetService;

/**
 * 集群参数服务表明细(细节服务表) 
 */
public class ICDetailSetService extends ServiceBus<ICDetailSetService> implements IICDetailSetService  {
    /**
     * 定制服务数据访问dao对象
     **/
    private ICDetailSetDao serviceDao = null;

    /**
     * 构造函数
     **/
    public ICDetailSetService(){
        // dao must be assigned after serviceDao is created; if the order were swapped, the
        // inherited field would stay null.
        this.bundleContext = YssContextFactory.getInstance().
                getBundleContext(UcoActivator.class);
        //初始化和构造
        serviceDao = new ICDetailSetDao(DbPoolFactory.getInstance().getPool(), new ICDetailSetSqlBuilder());
        //dao赋值
        this.dao = this.serviceDao;
    }
}
