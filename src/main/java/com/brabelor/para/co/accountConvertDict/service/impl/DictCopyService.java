/*
 * Bridges the product parameter copy service to DictServiceImpl. copy builds a new DictServiceImpl
 * on each call and delegates to its copy method. Any exception, including one thrown by the
 * constructor, is logged. Since DictServiceImpl.copy also returns null, this copy returns null in
 * every case. The other interface methods return null or do nothing.
 */
package com.brabelor.para.co.accountConvertDict.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IDictCopyService;

import java.util.List;

public class DictCopyService implements IDictCopyService {
  private Logger logger = LogManager.getLogger(this.getClass());

  public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
    try{
      DictServiceImpl ds = new DictServiceImpl();
      return ds.copy(portCode, portCodeList, dataCode, execProcCode);
    } catch (Exception e){
      logger.log("账户转换字典", e);
    }
    return null;
  }

  public <K extends BasePojo> List<K> getDataList() throws ServiceException {
    return null;
  }

  public QueryRes getDataListRes() throws ServiceException {
    return null;
  }

  public <K extends BasePojo> K getDataByCode(String s) throws ServiceException {
    return null;
  }

  public String getMenuId() {
    return null;
  }

  public void setMenuId(String s) {

  }

}
