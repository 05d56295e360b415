/*
 * Exposes the voucher relation lookup as a service by delegating to a VchRelaDao built on
 * DbPoolFactory's default pool.
 */
package com.brabelor.para.ao.vchrela.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.vchrela.dao.VchRelaDao;
import com.brabelor.para.ao.vchrela.dao.VchRelaSqlBuilder;
import com.brabelor.para.ao.vchrela.service.IVchRelaService;

public class VchRelaService extends ServiceBus<VchRelaService> implements IVchRelaService {

    private VchRelaDao serviceDao = null;

    public VchRelaService() {
        this.serviceDao = new VchRelaDao(DbPoolFactory.getInstance().getPool(), new VchRelaSqlBuilder());
        // The same DAO instance also fills the inherited dao field, so base-class operations and
        // vchRelaCode share it.
        this.dao = this.serviceDao;
    }

    @Override
    public String vchRelaCode(String relaId, String funCode) {
        return serviceDao.vchRelaCode(relaId, funCode);
    }

}
