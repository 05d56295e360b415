/*
 * Adapts the copy entry point of IAcctParamCopyService to AcctParamService, creating a fresh
 * AcctParamService for each call and forwarding all five arguments unchanged. A failure while
 * constructing or running that service is logged and turned into a null result. The remaining
 * interface methods return null or do nothing.
 */
package com.brabelor.para.ao.acctparam.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IAcctParamCopyService;

import java.util.List;

public class AcctParamCopyService implements IAcctParamCopyService {
	/**
	 * 日志
	 */
	private Logger logger = LogManager.getLogger(this.getClass());
	
	@Override
	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode,String checkState) {
		try {
			// AcctParamService.copy itself returns null after writing its per-portfolio log
			// records, so the caller receives null on success as well as on failure.
			List<String> list = new AcctParamService().copy(portCode, portCodeList, dataCode, execProcCode,checkState);
			return list;
		} catch (Exception e) {
			logger.log("核算综合参数设置：产品参数复制功能在复制核算综合参数时出错", e);
			return null;
		}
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
	public <K extends BasePojo> K getDataByCode(String pojoCode)
			throws ServiceException {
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
