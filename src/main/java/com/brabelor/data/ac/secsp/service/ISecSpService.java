/*
 * Declares nothing beyond IServiceBus; SecSpService implements it.
 */
package com.brabelor.data.ac.secsp.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecSpService extends IServiceBus {

}
