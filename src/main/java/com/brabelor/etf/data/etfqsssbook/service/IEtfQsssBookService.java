/*
 * Declares a service that returns query rows as column-to-string maps, selected by a map of string
 * parameters.
 */
package com.brabelor.etf.data.etfqsssbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfQsssBookService extends IServiceBus {

    public List<HashMap<String, String>> getDataListByCondition(HashMap<String,String> paraMap) throws Exception;

}
