package com.brabelor.fast.webplus.support.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * A web service of the workspace: the service bus it works through and the pojo class it serves.
 */
public interface IBaseService {

	/**
	 * The service bus this service's calls go through.
	 */
	IServiceBus initService();

	Class<?> getPojoClass();
}
