/*
 * Marker service contract for ETF book detail that adds no methods of its own to IServiceBus.
 */
package com.brabelor.etf.data.etfbookdetail.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfBookDetailService extends IServiceBus {
}
