/*
 * Declares a service contract with one query that takes string parameters in a map and returns a
 * list of base pojo rows.
 */
package com.brabelor.data.ac.mulcashbrow.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * @remark 资金浏览service
 */
public interface IMulitCashBrowService extends IServiceBus{
	
	public List<BasePojo> getCashBrowList(HashMap<String, String> paramMap)  throws Exception;
	
}
