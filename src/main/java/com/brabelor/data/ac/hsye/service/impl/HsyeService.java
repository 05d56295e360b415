/*
 * Balance service that builds its DAO from the pool looked up for UcoActivator and an
 * HsyeSqlBuilder, then hands that DAO to the bus base class.
 */
package com.brabelor.data.ac.hsye.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.hsye.dao.HsyeDao;
import com.brabelor.data.ac.hsye.dao.HsyeSqlBuilder;
import com.brabelor.data.ac.hsye.service.IHsyeService;
import com.brabelor.data.ac.tatrade.pojo.TaTrade;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class HsyeService extends ServiceBus<TaTrade> implements IHsyeService {
    private HsyeDao serviceDao = null;
    public HsyeService() throws Exception {
        this.serviceDao = new HsyeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new HsyeSqlBuilder());
        // Sharing the DAO through the inherited field lets the base bus operations run against the
        // balance table.
        this.dao = this.serviceDao;
    }
}
