/*
 * Declares the clearing parameter service: a display lookup for a given value code and a query
 * returning seat codes for a port.
 */
package com.brabelor.para.co.clearparam.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IClearParamService extends IServiceBus{
	/**
	 * @param dvPlatValue
	 * @return
	 * @throws Exception
	 */
	String getDvTypeDisp(String dvPlatValue) throws Exception;

	// 查询所有席位代码
	List<List<String>> getseatCodes(String c_PORT_CODE);
}
