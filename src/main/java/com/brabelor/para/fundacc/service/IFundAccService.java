package com.brabelor.para.fundacc.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 组合基金账户服务接口（增删改查经 IServiceBus）
 */
public interface IFundAccService extends IServiceBus {
}
