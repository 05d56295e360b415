/*
 * Declares no methods of its own; it types the product yield service on top of IServiceBus.
 */
package com.brabelor.pdmgr.pd.pdyield.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IPdYieldService extends IServiceBus {
}
