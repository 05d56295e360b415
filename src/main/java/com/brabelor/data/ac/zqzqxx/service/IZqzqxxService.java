package com.brabelor.data.ac.zqzqxx.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 证券赎回信息
 *
 */
public interface IZqzqxxService extends IServiceBus 
{
	// do nothing
}
