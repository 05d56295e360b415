/*
 * Declares the SyhhYk service type on the service bus, adding no methods.
 */
package com.brabelor.data.ac.syhhyk.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISyhhYkService extends IServiceBus{
}
