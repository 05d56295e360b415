/*
 * Implements the year-end VAT setup service by passing each call, with its arguments unchanged, to
 * a VatYearEndSetupDao that the constructor builds.
 */
package com.brabelor.para.ao.vatYearEnd.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.ao.vatYearEnd.dao.VatYearEndSetupDao;
import com.brabelor.para.ao.vatYearEnd.dao.VatYearEndSetupSqlBuilder;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;

/**
 * 增值税计提-年末设置
 */
public class VatYearEndSetupService extends ServiceBus<VatYearEndSetupService> implements IVatYearEndSetupService {

	private VatYearEndSetupDao setupDao = null;

	public VatYearEndSetupService() throws Exception {
		// The pool is fetched from the factory keyed by UcoActivator's class. Any failure here
		// propagates out of the constructor, which is why it declares Exception.
		setupDao = new VatYearEndSetupDao(
			YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
			new VatYearEndSetupSqlBuilder());
		// Also stores the same DAO in the inherited dao field, so the base class and this class's
		// methods work on one instance.
		dao = setupDao;
	}

	@Override
	public String isExistsSameSetupThisYear(String paraStr) throws Exception {
		return setupDao.isExistsSameSetupThisYear(paraStr);
	}

	@Override
	public String editIsExistsSameSetupThisYear(String id, String paraStr) throws Exception {
		return setupDao.editIsExistsSameSetupThisYear(id, paraStr);
	}

	@Override
	public VatYearEndSetup queryPortSetupInfo(String portCode) throws Exception {
		return setupDao.queryPortSetupInfo(portCode);
	}

}
