/*
 * An empty interface that extends IServiceBus, giving this service a type of its own.
 */
package com.brabelor.dict.deexp.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IDeExpService extends IServiceBus {

}
