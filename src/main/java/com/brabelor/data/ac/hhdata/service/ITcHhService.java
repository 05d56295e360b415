/*
 * Service contract that declares nothing beyond what IServiceBus provides.
 */
package com.brabelor.data.ac.hhdata.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ITcHhService extends IServiceBus{



}
