/*
 * Serves ETF replacement-booking lists by delegating to a DAO. The DAO is built in the constructor
 * over the UcoActivator database pool and a fresh EtfLjbpBookSqlBuilder. getDataListByCondition
 * passes the parameter map straight to that DAO.
 */
package com.brabelor.data.ac.etfljbpbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfljbpbook.dao.EtfLjbpBookDao;
import com.brabelor.data.ac.etfljbpbook.dao.EtfLjbpBookSqlBuilder;
import com.brabelor.data.ac.etfljbpbook.service.IEtfLjbpBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF补票明细服务类
 * 
 */
public class EtfLjbpBookService extends ServiceBus<IEtfLjbpBookService> implements IEtfLjbpBookService {
 

  private EtfLjbpBookDao serviceDao = null;

  public EtfLjbpBookService() throws Exception {
    this.serviceDao = new EtfLjbpBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
        new EtfLjbpBookSqlBuilder());
    // Also stored in the inherited dao field, so ServiceBus code and this class share one DAO
    // instance.
    this.dao = serviceDao;
  }
 
  
  /**
   * 获取数据列表
   * 
   * @param paraMap
   *        参数集合
   * @return List<HashMap<String, String>>
   * @throws Exception
   */
  @Override
  public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
    return serviceDao.getDataListByCondition(paraMap);
  }

 
  
}
