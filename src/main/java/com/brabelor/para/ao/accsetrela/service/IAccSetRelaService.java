/*
 * Declares no methods of its own; callers get only what IServiceBus declares.
 */
package com.brabelor.para.ao.accsetrela.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IAccSetRelaService extends IServiceBus {
	
}
