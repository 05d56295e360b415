/*
 * Carries out the investment fee copy step of the product parameter copy feature by handing each
 * call to a new InveFeeService. Failures are logged and reported as a null result rather than
 * propagated to the caller.
 */
package com.brabelor.para.ao.invefee.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IInveFeeCopyService;

import java.util.List;

public class InveFeeCopyService implements IInveFeeCopyService {

	private Logger logger = LogManager.getLogger(this.getClass());
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	public <K extends BasePojo> K getDataByCode(String code)
			throws ServiceException {
		return null;
	}

	public String getMenuId() {
		return null;
	}

	public void setMenuId(String menuId) {
		
	}


	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		try {
			// A fresh service is built on each call, so each copy gets its own DAO over the pool
			// from DbPoolFactory.
			return  new InveFeeService().copy(portCode, portCodeList, dataCode, execProcCode, checkState);
		} catch (Exception e) {
			// Every exception, runtime ones included, is caught here, so callers get null instead
			// of an error.
			logger.log("运营费用设置：产品参数复制功能在复制运营费用参数时出错",e);
			return null;
		}
	}

}
