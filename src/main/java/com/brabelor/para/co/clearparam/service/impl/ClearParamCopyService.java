/*
 * Adapts the copy operation of IClearParamCopyService onto ClearParamService, building a new
 * ClearParamService on each call and delegating to it. Any exception is logged and swallowed. The
 * other interface methods are empty and return null.
 */
package com.brabelor.para.co.clearparam.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IClearParamCopyService;

import java.util.List;

public class ClearParamCopyService implements IClearParamCopyService {

	private Logger logger = LogManager.getLogger(this.getClass());
   
    public List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState) {
    	 try {
             // A new instance is needed per call because its constructor opens the DAO; a
             // constructor failure also ends up in the catch below.
             return new ClearParamService().copy(portCode, portCodeList, dataCode, execProcCode, checkState);
        } catch (Exception e) {
              logger.log("产品参数复制_清算综合参数复制报错", e);
        }
    	// Callers get null on failure and also on success, since ClearParamService.copy always
    	// returns null.
    	return null;
    }

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}
	
	@Override
	public <K extends BasePojo> K getDataByCode(String code) throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuId) {
		
	}

}
