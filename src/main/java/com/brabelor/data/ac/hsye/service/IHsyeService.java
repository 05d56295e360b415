/*
 * Service contract for balances that declares nothing beyond IServiceBus.
 */
package com.brabelor.data.ac.hsye.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IHsyeService extends IServiceBus {

}
