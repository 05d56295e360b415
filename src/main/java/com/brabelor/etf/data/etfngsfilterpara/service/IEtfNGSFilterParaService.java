package com.brabelor.etf.data.etfngsfilterpara.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * @Description  [制式/跨市场预先处理方案过滤条件]服务接口
 */
public interface IEtfNGSFilterParaService extends IServiceBus  {
}
