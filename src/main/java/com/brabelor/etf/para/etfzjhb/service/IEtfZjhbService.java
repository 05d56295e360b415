/*
 * Marker service contract for this module; it adds nothing to the framework service bus interface.
 */
package com.brabelor.etf.para.etfzjhb.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfZjhbService extends IServiceBus{
}
