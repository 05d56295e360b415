/*
 * Declares nothing beyond IServiceBus; SettActService is its implementation.
 */
package com.brabelor.para.ao.settAct.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISettActService extends IServiceBus {
}
