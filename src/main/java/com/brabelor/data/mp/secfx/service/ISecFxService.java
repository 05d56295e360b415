/*
 * Marker interface that adds nothing beyond the operations inherited from IServiceBus.
 */
package com.brabelor.data.mp.secfx.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISecFxService extends IServiceBus {
	
	
}
