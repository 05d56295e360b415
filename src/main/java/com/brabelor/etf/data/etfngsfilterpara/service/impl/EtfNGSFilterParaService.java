/*
 * Connects the filter-condition service to its DAO. A field initializer builds the DAO from the
 * database pool registered for UcoActivator and a new EtfNGSFilterParaSqlBuilder, and the
 * constructor stores it in the inherited dao field.
 */
package com.brabelor.etf.data.etfngsfilterpara.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfngsfilterpara.dao.EtfNGSFilterParaDao;
import com.brabelor.etf.data.etfngsfilterpara.dao.EtfNGSFilterParaSqlBuilder;
import com.brabelor.etf.data.etfngsfilterpara.service.IEtfNGSFilterParaService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * @Description  [制式/跨市场预先处理方案过滤条件]服务实现类
 */
public class EtfNGSFilterParaService extends ServiceBus<IEtfNGSFilterParaService> implements IEtfNGSFilterParaService {

    private EtfNGSFilterParaDao serviceDao = new EtfNGSFilterParaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfNGSFilterParaSqlBuilder());

    public EtfNGSFilterParaService() {
        // Field initializers run before the constructor body, so serviceDao is already built when
        // it is assigned here.
        this.dao = serviceDao;
    }

}
