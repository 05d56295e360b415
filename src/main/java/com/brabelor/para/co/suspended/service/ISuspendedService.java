/*
 * Marker service interface for suspension and resumption records; it adds nothing beyond
 * IServiceBus.
 */
package com.brabelor.para.co.suspended.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISuspendedService extends IServiceBus {

}
