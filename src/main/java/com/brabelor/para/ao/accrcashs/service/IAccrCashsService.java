package com.brabelor.para.ao.accrcashs.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 现金计息设置服务接口（增删改查经 IServiceBus）
 */
public interface IAccrCashsService extends IServiceBus {
}
