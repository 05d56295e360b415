/*
 * Implements the offset-adjustment service as a thin layer over VatOffsetAdjustDao. Queries are
 * passed to the DAO together with the caller's connection and simulation flag.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao.VatOffsetAdjustDao;
import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao.VatOffsetAdjustSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.IVatOffsetAdjustService;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class VatOffsetAdjustService extends ServiceBus<VatOffsetAdjustService>
		implements IVatOffsetAdjustService {

	private VatOffsetAdjustDao serviceDao = null;

	public VatOffsetAdjustService() {
		// The DAO is built once per service instance, using the pool from DbPoolFactory and this
		// package's SQL builder.
		serviceDao = new VatOffsetAdjustDao(DbPoolFactory.getInstance().getPool(), new VatOffsetAdjustSqlBuilder());
		// Assigning the inherited dao field makes the base ServiceBus operations use this same DAO
		// instance.
		dao = serviceDao;
	}

	@Override
	public List<VatJRBook> getOffsetAdjust(String port, Date accDate,
			Connection conn, boolean isSimulation) {
		return serviceDao.getOffsetAdjust(port, accDate, conn, isSimulation);
	}

}
