/*
 * Marker service interface for interest-to-account data that adds no methods to IServiceBus.
 */
package com.brabelor.data.ac.interesttoacc.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IInterestToAccService extends IServiceBus {

}
