/*
 * Declares one service-bus operation that takes an id list string, returns a result string and may
 * throw any exception.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 证券交易（DVP）Service接口
 */
public interface IDVPBamiService extends IServiceBus {
	
	String bankDataToDvp(String idlist)throws Exception;

}
