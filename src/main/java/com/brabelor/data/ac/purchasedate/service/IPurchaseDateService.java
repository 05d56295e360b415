/*
 * Declares three String lookups on the service bus: an original date, a modify date and
 * getGhProfit's value for a fund code.
 */
package com.brabelor.data.ac.purchasedate.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IPurchaseDateService extends IServiceBus{
	
	/**
	 * 获取申购日期 
	 */
	public String getOrigDate(String fundNo,String marketCode);
	
	/**
	 * 获取变更日期
	 */
	public String getModifyDate(String portCode, String nginAmount, String marketCode);
	
	public String getGhProfit(String fundCode);

}
