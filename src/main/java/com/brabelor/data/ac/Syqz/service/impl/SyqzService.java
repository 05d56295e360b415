/*
 * Implements the instruction-number check. It builds its own SyqzDao over the pool registered for
 * UcoActivator and turns the DAO's boolean into "Y" when no matching row exists and "N" when one
 * does.
 */
package com.brabelor.data.ac.Syqz.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.Syqz.dao.SyqzDao;
import com.brabelor.data.ac.Syqz.dao.SyqzSqlBuilder;
import com.brabelor.data.ac.Syqz.service.ISyqzService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;

public class SyqzService extends ServiceBus<SyqzService> implements ISyqzService {
    private SyqzDao serviceDao = null;

    public SyqzService() throws Exception {
        this.serviceDao = new SyqzDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new SyqzSqlBuilder());
        // The same DAO is also stored in the inherited dao field, so ServiceBus methods work
        // against the same pool and SQL builder.
        this.dao = serviceDao;
    }
    public String checkTxtAppNo(String port,String dvtypesub,String trdate,String appno){
        boolean isUnion = true;
        try{
            isUnion = this.serviceDao.checkTxtAppNo(port,dvtypesub,trdate,appno);
            return isUnion?"Y":"N";
        }
        catch (Exception ex) {
            // Framework runtime exceptions are rethrown as they are; any other failure is logged
            // with its message and wrapped in a new ServiceException.
            if (ex instanceof YssRuntimeException) {
                throw (ServiceException) ex;
            } else {
                logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
    }
}
