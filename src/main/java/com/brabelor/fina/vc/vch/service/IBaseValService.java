/*
 * Declares voucher helper lookups: plan code, voucher number range, printable vouchers, the
 * port/date lock state and a currency rate expression, each taking plain strings or a parameter
 * map.
 */
package com.brabelor.fina.vc.vch.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IBaseValService extends IServiceBus {

	public String getPlanCode(HashMap<String, Object> paraMap)throws Exception;

	public String getMinMaxVchNum(String cPortCode, String cYear, String cPeriod) throws Exception;

	public List<String> getAllPriintVch(HashMap<String, Object> paraMap) throws Exception;

	public String isLockedByCodeAndDate(String PORT_CODE, String STRING_DATE);

	public String getRateExpress(String dcCury, String portCode, String sDate)throws Exception;
	
}
