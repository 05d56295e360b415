/*
 * Performance-fee history service built on PerformHistyDao. The constructor creates one DAO from
 * the shared pool and also assigns it to the inherited dao field, so ServiceBus's own operations
 * and the methods here share it. insert replaces a row on a caller-supplied connection, while
 * createAnew and getMaxPreFeeLjdwjz delegate to the DAO.
 */
package com.brabelor.para.ao.ferform.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.ferform.dao.PerformHistyDao;
import com.brabelor.para.ao.ferform.dao.PerformHistySqlBuilder;
import com.brabelor.para.ao.ferform.pojo.PerformHisty;
import com.brabelor.para.ao.ferform.service.IPerformHistyService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PerformHistyService extends ServiceBus<PerformHistyService> implements IPerformHistyService {

	  private PerformHistyDao serviceDao= null;

	  public PerformHistyService() {
	    serviceDao = new PerformHistyDao(DbPoolFactory.getInstance().getPool(), new PerformHistySqlBuilder());
	    dao = serviceDao;
	  }
	  /**
	   * The caller owns conn and its transaction; delete then insert run on the same connection,
	   * so a row with the same key is replaced rather than duplicated.
	   */
	  public void insert(Connection conn, PerformHisty pojo) {
	      //首先删除后插入
	      serviceDao.deleteByPk(pojo, conn);
	      serviceDao.insert(pojo, conn);
	  }
	  @Override
	  public String createAnew(HashMap<String, String> paraMap) {
	      List<String> paraNameList = new ArrayList<String>();
	      Iterator i = paraMap.entrySet().iterator();
	      String key = null;
	      Map.Entry<String, String> entry = null;
	      while (i.hasNext()) {
	          entry = (Map.Entry<String, String>) i.next();
	          key = entry.getKey();
	          paraNameList.add(key);
	      }
	      // The whole map is handed unchanged to createDataAnew, and its result string is returned
	      // as is.
	      return serviceDao.createDataAnew(paraMap);
	  }
	  //获取业绩报酬累积单位净值
	  public double  getMaxPreFeeLjdwjz(String port, Date accDate){
	      // The DAO's double is returned unchanged.
	      return serviceDao.getMaxPreFeeLjdwjz(port, accDate);
	  }

}
