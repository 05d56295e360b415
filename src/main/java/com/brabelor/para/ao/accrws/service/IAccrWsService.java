package com.brabelor.para.ao.accrws.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**待结转款计息 */
public interface IAccrWsService extends IServiceBus {
}
