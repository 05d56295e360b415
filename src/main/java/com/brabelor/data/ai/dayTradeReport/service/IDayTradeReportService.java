/*
 * Service contract that adds no members beyond what IServiceBus declares.
 */
package com.brabelor.data.ai.dayTradeReport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IDayTradeReportService extends IServiceBus {
}
