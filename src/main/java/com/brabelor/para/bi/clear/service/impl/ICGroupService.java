/*
 * Wires the IC group service to the service bus on the default pool and adds a lookup that passes
 * straight to ICGroupDao.
 */
package com.brabelor.para.bi.clear.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.clear.dao.ICGroupDao;
import com.brabelor.para.bi.clear.dao.ICGroupSqlBuilder;
import com.brabelor.para.bi.clear.service.IICGroupService;

import java.util.Map;

/**
 * 集群参数服务表
 */
public class ICGroupService extends ServiceBus<ICGroupService> implements IICGroupService {

    /**
     * 定制服务数据访问dao对象
     **/
    private ICGroupDao serviceDao = null;

    /**
     * 构造函数
     **/
    public ICGroupService(){
        // dao and serviceDao end up as the same object: the inherited field serves generic
        // operations, and the typed field reaches getIcGroupVoc.
        this.bundleContext = YssContextFactory.getInstance().
                getBundleContext(UcoActivator.class);
        //初始化和构造
        serviceDao = new ICGroupDao(DbPoolFactory.getInstance().getPool(), new ICGroupSqlBuilder());
        //dao赋值
        this.dao = this.serviceDao;
    }

    /**查询返回词汇表 */
    @Override
    public Map<String, String> getIcGroupVoc() throws Exception {
        return serviceDao.getIcGroupVoc();
    }
}
