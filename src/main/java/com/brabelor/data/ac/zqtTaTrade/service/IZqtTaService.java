/*
 * Adds no methods of its own to IServiceBus; ZqtTaService implements it.
 */
package com.brabelor.data.ac.zqtTaTrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IZqtTaService extends IServiceBus{

}
