/*
 * Service for T_D_AC_TC_HH records; its constructor builds a TcHhDao from the factory's pool and a
 * new TcHhSqlBuilder.
 */
package com.brabelor.data.ac.hhdata.service.impl;

import com.brabelor.data.ac.hhdata.dao.TcHhDao;
import com.brabelor.data.ac.hhdata.dao.TcHhSqlBuilder;
import com.brabelor.data.ac.hhdata.service.ITcHhService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class TcHhService extends ServiceBus<TcHhService> implements ITcHhService {

    private TcHhDao tcHhDao = null;
    public TcHhService() throws Exception {
        tcHhDao = new TcHhDao(DbPoolFactory.getInstance().getPool(), new TcHhSqlBuilder());
        // Stores the DAO in the inherited dao field as well as in the local one.
        this.dao = tcHhDao;
    }

}
