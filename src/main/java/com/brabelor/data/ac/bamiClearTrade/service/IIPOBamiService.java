/*
 * Declares one service-bus operation that takes a data id and returns a result string, with no
 * checked exceptions declared.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 新股认购和申购Service接口
 */
public interface IIPOBamiService extends IServiceBus {
	
	String insertDataToIPO(String dataId);

}
