/*
 * Declares the equity ratio lookup for a portfolio, market and investment class, and the seeding
 * of a default row.
 */
package com.brabelor.para.ao.equityRatioSet.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * <p> Description: 权益比例设置接口 </p>
 * @preserve all
 */
public interface IEquityRatioSetService extends IServiceBus {

    public String getEquityBlSet(String port, String markcode, String Invest);

    public String doinsertQYBLset(String port);
}
