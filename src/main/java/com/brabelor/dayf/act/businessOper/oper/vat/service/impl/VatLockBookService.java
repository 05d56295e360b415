/*
 * Locks and unlocks ledger data for a portfolio code and date. Every method here hands its
 * arguments unchanged to one VatLockBookDao and returns its result.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatLockBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatLockBookService extends ServiceBus<VatLockBookService> implements IVatLockBookService{
	private VatLockBookDao serviceDao = null;

	public VatLockBookService() {
		super();
		this.serviceDao = new VatLockBookDao(DbPoolFactory.getInstance()
				.getPool(), null);
		// The same DAO is held twice: typed as VatLockBookDao for the lock methods without casts,
		// and as the inherited dao for the ServiceBus base class.
		this.dao = this.serviceDao;
	}
	@Override
    public String lockData(HashMap<String, String> map) {
    	return this.serviceDao.lockData(map);
    }
	@Override
    public String unLockData(HashMap<String, String> map) {
    	return this.serviceDao.unLockData(map);
    }
	@Override
	public List<String> getLockData(String portCode, Date date) {
		return this.serviceDao.getLockData(portCode, date);
	}
	@Override
	public void lockAllData(String portCode, Date date) {
		this.serviceDao.lockAllData(portCode, date);
	}
	@Override
	public void unLockAllData(String portCode, Date date) {
		this.serviceDao.unLockAllData(portCode, date);
	}
	@Override
	public void unLockAllData(String portCode, Date date,Connection conn) {
		// Passes the caller's connection to the DAO instead of letting the DAO use its own.
		this.serviceDao.unLockAllData(portCode, date,conn);
	}
	
}
