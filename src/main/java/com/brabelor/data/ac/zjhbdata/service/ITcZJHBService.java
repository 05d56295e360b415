/*
 * Service contract for these records; it adds no methods to IServiceBus.
 */
package com.brabelor.data.ac.zjhbdata.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ITcZJHBService  extends IServiceBus
{
}
