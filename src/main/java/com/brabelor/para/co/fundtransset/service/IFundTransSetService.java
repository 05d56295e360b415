package com.brabelor.para.co.fundtransset.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 资金划转（现金结算）设置服务接口（查询经 IServiceBus）
 */
public interface IFundTransSetService extends IServiceBus {
}
