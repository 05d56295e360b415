/*
 * Exposes the ETF query service; the constructor builds a DAO over the UcoActivator connection
 * pool and hands it to the ServiceBus base, and condition queries are forwarded to that DAO
 * unchanged.
 */
package com.brabelor.etf.data.etfgpskep.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfgpskep.dao.EtfGpSkepDao;
import com.brabelor.etf.data.etfgpskep.dao.EtfGpSkepSqlBuilder;
import com.brabelor.etf.data.etfgpskep.service.IEtfGpSkepService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

public class EtfGpSkepService extends ServiceBus<IEtfGpSkepService> implements IEtfGpSkepService {
    private EtfGpSkepDao serviceDao = null;
    public EtfGpSkepService() throws Exception {        
    	this.serviceDao = new EtfGpSkepDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfGpSkepSqlBuilder());
        // Sharing one instance with the base dao field keeps base-class operations and
        // getDataListByCondition on the same DAO.
        super.dao = serviceDao;
    }
    
    @Override
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception
	{
		return this.serviceDao.getDataListByCondition(paraMap);
	}
}
