/*
 * Builds an EtfStdDao on the "dbservice001" pool with an EtfStdSqlBuilder and places it in the
 * inherited dao field, so ServiceBus operations run against it.
 */
package com.brabelor.etf.para.etfstd.service.impl;

import com.brabelor.etf.para.etfstd.dao.EtfStdDao;
import com.brabelor.etf.para.etfstd.dao.EtfStdSqlBuilder;
import com.brabelor.etf.para.etfstd.service.IEtfStdService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class EtfStdService extends ServiceBus<EtfStdService> implements IEtfStdService {
    private EtfStdDao etfDao = null;


    public EtfStdService() throws Exception {
        etfDao = new EtfStdDao(DbPoolFactory.getInstance().getPool("dbservice001"),new EtfStdSqlBuilder());

        dao = etfDao;
    }

}
