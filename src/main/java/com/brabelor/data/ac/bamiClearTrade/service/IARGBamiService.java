/*
 * Declares one service-bus operation that takes an id list string, returns a result string and may
 * throw any exception.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 接口债逆回购Service接口
 */
public interface IARGBamiService extends IServiceBus {
	
	String afterReceiveCktz(String idlist)throws Exception;

}
