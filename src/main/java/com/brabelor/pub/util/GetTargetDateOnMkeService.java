/*
 * Exposes the market target-date lookup as a service. The constructor builds a
 * GetTargetDateOnMkeDao over the UcoActivator pool. getTargetDateOnMkt delegates straight to that
 * DAO.
 */
package com.brabelor.pub.util;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;

public class GetTargetDateOnMkeService extends ServiceBus<GetTargetDateOnMkeService> implements IGetTargetDateOnMkeService {

    private GetTargetDateOnMkeDao dao = null;

    public GetTargetDateOnMkeService(){
        dao = new GetTargetDateOnMkeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new GetTargetDateOnMkeSqlBuilder());
        // Registers the DAO with ServiceBus; the typed local field is kept for the DAO-specific
        // method call.
        super.dao = dao;
    }
    @Override
    public String getTargetDateOnMkt(HashMap<String, Object> paraMap) {
        return dao.getTargetDateOnMkt(paraMap);
    }
}
