/*
 * Declares an empty service-bus contract that adds nothing beyond IServiceBus.
 */
package com.brabelor.data.mp.seczh.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecZhService extends IServiceBus{

}
