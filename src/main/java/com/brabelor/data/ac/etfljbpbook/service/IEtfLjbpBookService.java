package com.brabelor.data.ac.etfljbpbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * Service contract for ETF replacement detail queries.
 */
public interface IEtfLjbpBookService extends IServiceBus {

  /**
   * 获取数据列表
   * 
   * @param paraMap
   *        参数集合
   * @return List<HashMap<String, String>>
   * @throws Exception
   */
  public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception;

}
