/*
 * Service that creates a SellEtfGpmxDao on the UcoActivator database pool, paired with a
 * SellEtfGpmxSqlBuilder, and hands it to the ServiceBus base.
 */
package com.brabelor.data.ac.etfgpmx.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfgpmx.dao.SellEtfGpmxDao;
import com.brabelor.data.ac.etfgpmx.dao.SellEtfGpmxSqlBuilder;
import com.brabelor.data.ac.etfgpmx.service.ISellEtfGpmxService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.aa.gzhq.service.impl.GzPriceService;

public class SellEtfGpmxService extends ServiceBus<GzPriceService> implements ISellEtfGpmxService {

    /**
     * Typed reference to the DAO built in the constructor, so it can be used without a cast.
     */
    private SellEtfGpmxDao serviceDao = null;

    public SellEtfGpmxService() throws Exception{
        super();
        serviceDao = new SellEtfGpmxDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SellEtfGpmxSqlBuilder());
        // The same instance is stored in the inherited dao field, so both fields refer to one DAO
        // and one pool.
        dao = serviceDao;
    }
}
