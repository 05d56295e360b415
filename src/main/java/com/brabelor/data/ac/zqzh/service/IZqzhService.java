/*
 * Marker contract: adds no methods to IServiceBus.
 */
package com.brabelor.data.ac.zqzh.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IZqzhService extends IServiceBus {

}
