/*
 * Declares one service-bus operation that takes an id string, returns a result string and may
 * throw any exception.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 基金申赎Service接口
 */
public interface IFundBamiService extends IServiceBus {
	
	String insertDataToFund(String idInfo)throws Exception;

}
