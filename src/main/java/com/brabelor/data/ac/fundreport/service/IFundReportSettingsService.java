/*
 * Contract for cash position report settings: delete one settings record, query settings by a
 * single code, and save a list of records.
 */
package com.brabelor.data.ac.fundreport.service;

import com.brabelor.data.ac.fundreport.pojo.FundReportSettings;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IFundReportSettingsService extends IServiceBus{

	void deleteSettings(FundReportSettings fps);

	List<FundReportSettings> queryByPortAndGroup(String GroupCode);

	void saveSettings(List<FundReportSettings> listSave);

}
