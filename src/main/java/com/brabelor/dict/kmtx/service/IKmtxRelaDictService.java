/*
 * Service contract for the kmtx relation dictionary, adding nothing to IServiceBus.
 */
package com.brabelor.dict.kmtx.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IKmtxRelaDictService extends IServiceBus{

}
