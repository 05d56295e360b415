/*
 * Service contract for rate settings; it adds nothing beyond IServiceBus.
 */
package com.brabelor.data.bxzzInterface.rate.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IBxzzRateSettingService extends IServiceBus {

}
