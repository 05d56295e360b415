package com.brabelor.data.ai.periodicInfo.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 期末信息表服务接口
 *
 */
public interface IPeriodicInfoService extends IServiceBus {

}
