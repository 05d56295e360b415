/*
 * Service contract for the cash position report: build a currency label for a set of portfolios,
 * find their base next working day, and regenerate the report data.
 */
package com.brabelor.data.ac.fundreport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface IFundReportService extends IServiceBus {
	
	
	public String getDcCode(String portCodesStr);
	
	public String getBaseNextWorkDay(String portCodes,String queryDate);
	
	public QueryRes generateData(HashMap<String, String> mapCondition);

}
