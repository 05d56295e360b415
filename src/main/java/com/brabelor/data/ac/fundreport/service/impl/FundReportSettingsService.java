/*
 * Thin settings service in which each method hands its argument unchanged to a
 * FundReportSettingsDao and returns whatever the DAO gives back, with no checks or conversion of
 * its own.
 */
package com.brabelor.data.ac.fundreport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.fundTransferFee.service.impl.FundTransferFeeService;
import com.brabelor.data.ac.fundreport.dao.FundReportSettingsDao;
import com.brabelor.data.ac.fundreport.dao.FundReportSettingsSqlBuilder;
import com.brabelor.data.ac.fundreport.pojo.FundReportSettings;
import com.brabelor.data.ac.fundreport.service.IFundReportSettingsService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class FundReportSettingsService extends ServiceBus<FundTransferFeeService> implements IFundReportSettingsService {
	private FundReportSettingsDao fundReportSettingsDao = null;
	
	public FundReportSettingsService() {
		// The DAO uses the database pool registered for UcoActivator and the settings SQL builder.
		fundReportSettingsDao = new FundReportSettingsDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new FundReportSettingsSqlBuilder());
	}
	
	/**
	 * There is no catch here, so any runtime exception from the DAO reaches the caller.
	 */
	@Override
	public void deleteSettings(FundReportSettings fps) {
		this.fundReportSettingsDao.deleteSettings(fps);
	}

	@Override
	public List<FundReportSettings> queryByPortAndGroup(String portCode) {
		return this.fundReportSettingsDao.queryByPortAndGroup(portCode);
	}

	/**
	 * The whole list goes to the DAO in one call, and no null or empty check is made here first.
	 */
	@Override
	public void saveSettings(List<FundReportSettings> listSave) {
		this.fundReportSettingsDao.saveSettings(listSave);
	}

}
