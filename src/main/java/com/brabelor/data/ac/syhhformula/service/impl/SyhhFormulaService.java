/*
 * Exposes formula data access as a service: the constructor builds one DAO from the pool
 * registered for UcoActivator, and deleteByRelaId passes straight through to that DAO.
 */
package com.brabelor.data.ac.syhhformula.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.syhhformula.dao.SyhhFormulaDao;
import com.brabelor.data.ac.syhhformula.dao.SyhhFormulaSqlBuilder;
import com.brabelor.data.ac.syhhformula.service.ISyhhFormulaService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * SyhhFormula的数据业务访问类，SyhhFormulaService.java</br>
 */
public class SyhhFormulaService extends ServiceBus<SyhhFormulaService> implements ISyhhFormulaService
{
    private SyhhFormulaDao serviceDao = null;

    public SyhhFormulaService() throws Exception
    {
        super();
        this.serviceDao = new SyhhFormulaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SyhhFormulaSqlBuilder());
        // Also stored in the inherited dao field, so the generic ServiceBus operations use this
        // same DAO instance.
        this.dao = this.serviceDao;
    }

	public void deleteByRelaId(String relaId) throws YssException {
		serviceDao.deleteByRelaId(relaId);
	}
}
