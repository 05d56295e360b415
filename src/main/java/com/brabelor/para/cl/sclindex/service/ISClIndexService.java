/*
 * Marks the index library service as a service bus type, adding no methods of its own.
 */
package com.brabelor.para.cl.sclindex.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISClIndexService extends IServiceBus{
	
}
