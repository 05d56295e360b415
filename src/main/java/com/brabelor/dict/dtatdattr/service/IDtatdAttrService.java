/*
 * An empty interface that extends IServiceBus, giving the attribute service a type of its own.
 */
package com.brabelor.dict.dtatdattr.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IDtatdAttrService extends IServiceBus {

}
