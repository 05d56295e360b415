/*
 * Service contract whose single operation returns remind-panel data as a string.
 */
package com.brabelor.interbankApi.apiTradeRemind.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IApiTradeRemindService extends IServiceBus {

    public String refreshRemindPanel() throws Exception;

}
