package com.brabelor.etf.data.etfselltrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * 此类描述的是：ETF卖出的SERVICE接口
 */
public interface ISellEtfService extends IServiceBus{

}
