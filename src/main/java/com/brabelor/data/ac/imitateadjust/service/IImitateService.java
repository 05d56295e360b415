/*
 * Marker service interface for imitate data that adds no methods to IServiceBus.
 */
package com.brabelor.data.ac.imitateadjust.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IImitateService extends IServiceBus {

}
