/*
 * Trade fee service bus that builds an OtcTradeFeeDao on the pool registered for UcoActivator and
 * places it in the inherited dao field, so the inherited ServiceBus operations use it.
 */
package com.brabelor.data.ac.otcTradeFee.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeDao;
import com.brabelor.data.ac.otcTradeFee.dao.OtcTradeFeeSqlBuilder;
import com.brabelor.data.ac.otcTradeFee.service.IOtcTradeFeeService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class OtcTradeFeeService extends ServiceBus<OtcTradeFeeService> implements IOtcTradeFeeService {
    private OtcTradeFeeDao feeDao = null;

    public OtcTradeFeeService(){
        feeDao = new OtcTradeFeeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new OtcTradeFeeSqlBuilder());
        // feeDao and super.dao point to the same instance.
        super.dao = feeDao;
    }

}
