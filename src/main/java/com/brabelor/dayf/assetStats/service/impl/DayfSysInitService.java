/*
 * Serves the sysInit list screen. The DAO reads rows for the given parameters, and the result is
 * wrapped in a QueryRes that carries the sysInit head keys and menu id, then handed to the
 * inherited show-convert helper.
 */
package com.brabelor.dayf.assetStats.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.assetStats.dao.DayfSysInitDao;
import com.brabelor.dayf.assetStats.dao.DayfSysInitSqlBuilder;
import com.brabelor.dayf.assetStats.service.IDayfSysInitService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;

import java.util.HashMap;
import java.util.List;

public class DayfSysInitService extends ServiceBus<DayfSysInitService> implements IDayfSysInitService {

    private DayfSysInitDao serviceDao = null;

    public DayfSysInitService() {
        serviceDao = new DayfSysInitDao(DbPoolFactory.getInstance().getPool(), new DayfSysInitSqlBuilder());
        // The same DAO is also stored in the inherited dao field, so base-class helpers work
        // against this instance.
        dao = serviceDao;
    }

    @Override
    public QueryRes queryData(HashMap<String, String> paraMap) throws ServiceException {
        QueryRes res = new QueryRes();
        List<BasePojo> dataList = null;
        try {
            dataList = serviceDao.getInitData(paraMap);
            res.setDataList(dataList);
            res.setHeadKeyList(ServiceAssistance.getListHead("sysInit", UcoActivator.class));
            res.setMenuId("sysInit");
            // Inherited helper that receives the finished QueryRes. It is called last, after the
            // data list, head keys and menu id have been set.
            this.setShowConvertAssemble(res);
            return res;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
