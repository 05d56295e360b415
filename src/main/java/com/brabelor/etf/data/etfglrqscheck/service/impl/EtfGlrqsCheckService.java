/*
 * A check service that delegates both operations directly to one EtfGlrqsCheckDao, built on the
 * UcoActivator pool with an EtfGlrqsCheckSqlBuilder. The same DAO is installed as the base
 * ServiceBus dao. YssExceptions from the DAO pass through unchanged.
 */
package com.brabelor.etf.data.etfglrqscheck.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfglrqscheck.dao.EtfGlrqsCheckDao;
import com.brabelor.etf.data.etfglrqscheck.dao.EtfGlrqsCheckSqlBuilder;
import com.brabelor.etf.data.etfglrqscheck.service.IEtfGlrqsCheckService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class EtfGlrqsCheckService extends ServiceBus<IEtfGlrqsCheckService>
		implements IEtfGlrqsCheckService {

	
	private EtfGlrqsCheckDao detailCheckDao = new EtfGlrqsCheckDao(
			YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
			new EtfGlrqsCheckSqlBuilder());

	public EtfGlrqsCheckService() {
		// Sharing this one instance means base-class operations and the two methods below use the
		// same DAO and pool.
		this.dao = detailCheckDao;
	}

	public int generateETFData(String C_INNER_SHARE_CODE, String D_ANALY_DATE)throws YssException{
		return detailCheckDao.generateETFData(C_INNER_SHARE_CODE, D_ANALY_DATE);
	}

	public int updateHdztById(List<String> idList ,String isConfirm) throws YssException{
		return detailCheckDao.updateHdztById(idList, isConfirm);
	}
}
