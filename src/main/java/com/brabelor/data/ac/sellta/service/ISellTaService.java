/*
 * Lists the service operations on TA sales data beyond IServiceBus; getDuplicateDate has the same
 * signature as the SellTaDao query, while getPdSettMoney takes a parameter map instead of a
 * portfolio code.
 */
package com.brabelor.data.ac.sellta.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface ISellTaService extends IServiceBus {

	List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState);

	HashMap<String, Double> getPdSettMoney(HashMap<String, Object> paraMap);

	List<String> getDuplicateDate(String portCode, Date accDate, String days);

	List<CopyRes> copyList(List<BasePojo> pojoList);

	String getUnitNetValue(String port, String classPort, String tradeDate) throws Exception;

}
