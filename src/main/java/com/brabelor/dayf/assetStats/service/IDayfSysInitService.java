/*
 * Declares a single lookup that turns a map of string parameters into a QueryRes page, offered as
 * a service on the framework's service bus.
 */
package com.brabelor.dayf.assetStats.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface IDayfSysInitService extends IServiceBus {
    public QueryRes queryData(HashMap<String, String> paraMap) throws ServiceException;
}
