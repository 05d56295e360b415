package com.brabelor.para.ao.coparams.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * 运作参数服务：估值指标服务（NetIndService）以它为 ServiceBus 的类型参数。
 */
public class CoParamsService extends ServiceBus<CoParamsService> {
}
