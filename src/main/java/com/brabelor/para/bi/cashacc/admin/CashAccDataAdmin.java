/*
 * Admin facade over cash-account data. Every method forwards straight to a CashAccDao built from
 * the pool and SQL builder passed to the constructor. Most methods cast the DAO's result to the
 * pojo type the caller asks for; the timestamp and port-code lookups return List of BasePojo
 * unchanged.
 */
package com.brabelor.para.bi.cashacc.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.cashacc.dao.CashAccDao;

import java.util.HashMap;
import java.util.List;

public class CashAccDataAdmin extends BaseAdmin {

  /**
   * Package-private, and set only by the constructor; each query below goes through it.
   */
  CashAccDao svcDao = null;

  //构造函数中需要有当前管理中的Dao和SqlBuilder的初始化
  public CashAccDataAdmin(DbPool dbPool, SQLBuilder sqlBuilder) {
    this.svcDao = new CashAccDao(dbPool, sqlBuilder);
  }

  /**
   * This unchecked cast, like those below, trusts the caller's type argument. A wrong T or K fails
   * only when elements of the list are read.
   */
  public <T extends BasePojo> List<T> getAllDataList() throws Exception {
    return (List<T>) svcDao.getAllDataList();
  }

  public <T extends BasePojo> T getDataByCode(String code) throws Exception {
    return (T) svcDao.getDataByCode(code);
  }

  public <K extends BasePojo> List<K> getDataListByTypes(String[] codes) throws Exception {
    return (List<K>) svcDao.getDataListByTypes(codes);
  }

  @Override
  public <K extends BasePojo> List<K> getTreeViewDataListByTypes(String[] typeCodes) throws Exception {
    return (List<K>) svcDao.getTreeViewDataListByTypes(typeCodes);
  }

  public HashMap<String, String> getKeyConvertMap() throws Exception {
    return svcDao.getKeyConvertMap();
  }

  public <T extends BasePojo> List<T> getDataListByKeys(String[] keyValues) throws Exception {
    return (List<T>) svcDao.getDataListByKeys(keyValues);
  }

  public <K extends BasePojo> List<K> getDataListByCodes(String dealCode, String excuteCode) throws Exception {
    return (List<K>) svcDao.getDataListByCodes(dealCode, excuteCode);
  }

  public List<BasePojo> getDataListByTimestamp(String timestamp) {
    return svcDao.getDataListByTimestamp(timestamp);
  }
  
  public List<BasePojo> getDataListByPortCode(String portCode,String dvAccType) {
    return svcDao.getDataListByPortCode(portCode,dvAccType);
  }
  
  /**
   * Unlike its neighbours, this method applies no cast here: the DAO's own signature decides the
   * element type, and the class argument is passed through with the date.
   */
  public <T extends BasePojo> List<T> queryByIds(String date,Class<?> clazz) {
	  return svcDao.queryByIds(date, clazz);
  }
  
  public <K extends BasePojo> List<K> getDataListByPorts(String[] portCodes) {
	  return (List<K>) svcDao.getDataListByPorts(portCodes);
  }
}
