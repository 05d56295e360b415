/*
 * Service contract that returns rows, each a map of column names to string values, matching a map
 * of query conditions.
 */
package com.brabelor.etf.data.etfbqxxbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfBqxxBookService extends IServiceBus {
    List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap)
            throws Exception;
}
