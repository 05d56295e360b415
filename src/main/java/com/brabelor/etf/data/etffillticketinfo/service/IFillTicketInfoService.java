package com.brabelor.etf.data.etffillticketinfo.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Marker service interface; all operations come from IServiceBus.
 */
public interface IFillTicketInfoService extends IServiceBus {

}
