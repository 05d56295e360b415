/*
 * Adds no members of its own; it only types the EtfPcf service as an IServiceBus.
 */
package com.brabelor.data.ai.etfpcf.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfPcfService extends IServiceBus {

	
}
