/*
 * Builds the refund-summary service by handing an EtfTbkDao to the ServiceBus base, so base-class
 * operations use it.
 */
package com.brabelor.data.ac.etftbk.service.impl;

import com.brabelor.data.ac.etftbk.dao.EtfTbkDao;
import com.brabelor.data.ac.etftbk.dao.EtfTbkSqlBuilder;
import com.brabelor.data.ac.etftbk.service.IEtfTbkService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class EtfTbkService extends ServiceBus<EtfTbkService> implements IEtfTbkService {

    private EtfTbkDao etfTbkDao = null;

    public EtfTbkService() throws Exception {
        // Uses the factory's default pool rather than a bundle-keyed lookup; any failure
        // propagates from the constructor.
        etfTbkDao = new EtfTbkDao(DbPoolFactory.getInstance().getPool(), new EtfTbkSqlBuilder());
        super.dao = this.etfTbkDao;
    }
}
