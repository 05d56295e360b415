/*
 * Declares the balance-report service contract: a balance-book list built from a parameter map,
 * code-to-name maps for ports and plans, and table-ready query results for plans and account
 * subjects.
 */
package com.brabelor.fina.report.multibal.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMultiBalService extends IServiceBus{

	List<String> getBalanceBook(HashMap<String, Object> paraDict) throws Exception;
	
	Map<String,String> getPortCodeName();

	QueryRes getLeftDataMVC(); 

	Map<String, String> getPlanCodeName();
	

	QueryRes getKM();

	QueryRes getKmByPlan(String c_PORT_CODE);
}
