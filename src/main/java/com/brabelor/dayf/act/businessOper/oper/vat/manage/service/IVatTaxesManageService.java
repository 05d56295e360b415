/*
 * Declares the service contract for VAT taxes management: three lookups that each return a
 * string-to-string map, and a manager lookup keyed by a portCodes string.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manage.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.Map;

public interface  IVatTaxesManageService extends IServiceBus {
	
	/**
	 * 获取集合管理人信息
	 * @return
	 */
	public Map<String, String> getManager();
	/**
	 * 获取集合托管情信息
	 * @return
	 */
	public Map<String, String> getTrusteeByType();
	/**
	 * 获取报表类型
	 * @return
	 */
	public Map<String, String> getTaxable();
	
	/**
	 * 获取组合管理人
	 * @param portCodes
	 * @return
	 */
	public HashMap<String,String> getPortManager(String portCodes);
}
