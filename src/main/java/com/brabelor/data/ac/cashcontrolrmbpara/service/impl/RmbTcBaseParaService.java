/*
 * Serves portfolio lookups through one DAO built in the constructor from the shared database pool
 * and a SQL builder. The query passes the caller's map and the RmbTcBasePara class to that DAO,
 * and turns any failure into a ServiceException.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.service.impl;

import com.brabelor.data.ac.cashcontrolrmbpara.dao.RmbTcBaseParaDao;
import com.brabelor.data.ac.cashcontrolrmbpara.dao.RmbTcBaseParaSqlBuilder;
import com.brabelor.data.ac.cashcontrolrmbpara.pojo.RmbTcBasePara;
import com.brabelor.data.ac.cashcontrolrmbpara.service.IRmbTcBaseParaService;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.HashMap;
import java.util.List;

public class RmbTcBaseParaService extends ServiceBus<RmbTcBaseParaService> implements IRmbTcBaseParaService {
    private RmbTcBaseParaDao rmbTcBaseParaDao = null;

    public RmbTcBaseParaService() throws Exception {
        this.rmbTcBaseParaDao = new RmbTcBaseParaDao(DbPoolFactory.getInstance().getPool(), new RmbTcBaseParaSqlBuilder());
        // Also stored in the inherited dao field, so the base class and this service share the
        // same DAO instance.
        this.dao = this.rmbTcBaseParaDao;
    }

    @Override
    public List<RmbTcBasePara> queryByPort(HashMap<String, Object> paraMap) throws DataAccessException {
        try {
            Class<?> clazz = RmbTcBasePara.class;
            return rmbTcBaseParaDao.queryByPort(paraMap, clazz);
        } catch (Exception e) {
            // Any exception is rethrown with a query-failed prefix on its message and the original
            // kept as the cause.
            throw new ServiceException("查询失败:" + e.getMessage(), e);
        }
    }

}
