/*
 * Marker service interface for this module; it declares nothing beyond what IServiceBus provides.
 */
package com.brabelor.data.ac.etfskepssqd.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfSkepSsqdService extends IServiceBus{

}
