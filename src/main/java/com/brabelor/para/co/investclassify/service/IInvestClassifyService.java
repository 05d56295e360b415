package com.brabelor.para.co.investclassify.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 投资分类设置服务接口（增删改查、复制经 IServiceBus）
 */
public interface IInvestClassifyService extends IServiceBus {
}
