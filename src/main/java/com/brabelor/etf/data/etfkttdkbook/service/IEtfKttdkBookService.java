/*
 * Declares one service call that turns a map of string query parameters into a list of
 * string-keyed result rows.
 */
package com.brabelor.etf.data.etfkttdkbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfKttdkBookService extends IServiceBus {
    List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception;
}
