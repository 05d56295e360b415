/*
 * Service that builds its own SecValDao from the pool YssDbPoolFactory returns for
 * UcoActivator.class and a new SecValSqlBuilder. It hands that DAO to the inherited dao field, and
 * its query method just passes the conditions and page on to ServiceBus.
 */
package com.brabelor.para.ao.secVal.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ao.secVal.dao.SecValDao;
import com.brabelor.para.ao.secVal.dao.SecValSqlBuilder;
import com.brabelor.para.ao.secVal.service.ISecValService;

import java.util.HashMap;

public class SecValService extends ServiceBus<SecValService> implements ISecValService {

    private SecValDao serviceDao = null;

    public SecValService() throws Exception{
        serviceDao = new SecValDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new SecValSqlBuilder());
        // The ServiceBus methods, including the queryByCondition call below, reach the database
        // through this inherited field.
        this.dao=serviceDao;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page){
        return super.queryByCondition(paraMap,page);
    }
}
