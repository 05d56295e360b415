/*
 * Service contract for ZQHBInfo that declares nothing beyond what IServiceBus provides.
 */
package com.brabelor.data.mp.zqhbInfo.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IZQHBInfoService extends IServiceBus{
	
}
