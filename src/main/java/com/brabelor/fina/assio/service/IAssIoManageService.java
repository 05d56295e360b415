/*
 * Service contract that adds, to the common service bus, a next-voucher-number lookup driven by
 * request parameters.
 */
package com.brabelor.fina.assio.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IAssIoManageService extends IServiceBus {
    public String getMaxVchNumByPort(HashMap<String, Object> paraDict) throws Exception;

}
