/*
 * Service-bus contract for new-lock data; declares no methods beyond IServiceBus.
 */
package com.brabelor.data.ac.newlock.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface INewLockService extends IServiceBus {

}
