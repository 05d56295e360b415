/*
 * Service interface that adds no members to IServiceBus; BookSubService implements it.
 */
package com.brabelor.bookSubMap.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IBookSubService extends IServiceBus{

}
