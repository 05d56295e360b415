/*
 * Builds the service by creating an EtfSkepSsqdDao on the pool that the factory gives for
 * UcoActivator. It then hands that DAO to the ServiceBus base so inherited operations run against
 * it.
 */
package com.brabelor.data.ac.etfskepssqd.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfskepssqd.dao.EtfSkepSsqdDao;
import com.brabelor.data.ac.etfskepssqd.dao.EtfSkepSsqdSqlBuilder;
import com.brabelor.data.ac.etfskepssqd.service.IEtfSkepSsqdService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class EtfSkepSsqdService extends ServiceBus<EtfSkepSsqdService> implements IEtfSkepSsqdService {

    private EtfSkepSsqdDao serviceDao = null;

    
    public EtfSkepSsqdService() throws Exception {
        // Any failure to get the pool propagates out of the constructor, so no service object
        // exists without a working DAO.
        serviceDao = new EtfSkepSsqdDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfSkepSsqdSqlBuilder());
        // The base-class dao field is what ServiceBus uses; serviceDao keeps a typed reference to
        // the same object.
        super.dao = serviceDao;
    }
}
