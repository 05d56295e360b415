/*
 * Service contract that declares nothing beyond what IServiceBus already declares.
 */
package com.brabelor.data.ymrskmys.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IYmrsSubService  extends IServiceBus{

	}
