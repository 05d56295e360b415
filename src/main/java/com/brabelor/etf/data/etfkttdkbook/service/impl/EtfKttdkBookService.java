/*
 * Exposes the report query as a service. The constructor builds one DAO over the UcoActivator
 * database pool and an EtfKttdkBookSqlBuilder, and getDataListByCondition passes the parameter map
 * straight to it. Both queryByCondition overloads return null.
 */
package com.brabelor.etf.data.etfkttdkbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfkttdkbook.dao.EtfKttdkBookDao;
import com.brabelor.etf.data.etfkttdkbook.dao.EtfKttdkBookSqlBuilder;
import com.brabelor.etf.data.etfkttdkbook.service.IEtfKttdkBookService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

public class EtfKttdkBookService extends ServiceBus<IEtfKttdkBookService> implements IEtfKttdkBookService {

    /**
     * This is a typed handle to the DAO, so its getDataListByCondition can be called without
     * casting the inherited dao field.
     */
    private EtfKttdkBookDao serviceDao = null;

    public EtfKttdkBookService() throws Exception {
        this.serviceDao = new EtfKttdkBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new EtfKttdkBookSqlBuilder());
        // Shares the same DAO instance with the ServiceBus base, so inherited operations and the
        // typed field work on one object.
        this.dao = this.serviceDao;
    }

    @Override
    public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
        return this.serviceDao.getDataListByCondition(paraMap);
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        return null;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
        return null;
    }
}
