package com.brabelor.para.bi.clear.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 集群参数服务表明细接口
 */
public interface IICDetailSetService extends IServiceBus {
}
