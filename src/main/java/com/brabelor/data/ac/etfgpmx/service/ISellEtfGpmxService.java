/*
 * Service interface that declares no members of its own beyond those inherited from IServiceBus;
 * SellEtfGpmxService implements it.
 */
package com.brabelor.data.ac.etfgpmx.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISellEtfGpmxService extends IServiceBus{
    
}
