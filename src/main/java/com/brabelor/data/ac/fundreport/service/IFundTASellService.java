/*
 * Marker service contract that adds nothing to what IServiceBus declares.
 */
package com.brabelor.data.ac.fundreport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFundTASellService extends IServiceBus {

}
