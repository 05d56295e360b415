package com.brabelor.data.ac.zqzhfee.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * ETF换购费率维护接口
 *
 */
public interface IZqzhFeeService extends IServiceBus 
{
	// do nothing
}
