/*
 * Adapts the copy entry point of IAccrWsCopyService to AccrWsService, building a new service for
 * each call and logging any failure rather than propagating it; the other interface methods return
 * null or do nothing.
 */
package com.brabelor.para.ao.accrws.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IAccrWsCopyService;

import java.util.List;

/** 待结转款计息复制成功生成日志*/
public class AccrWsCopyService implements IAccrWsCopyService {
	
	private Logger logger = LogManager.getLogger(this.getClass());
		
	/**
	 * Returns null in every case: it returns null on an exception, and the shown
	 * AccrWsService.copy also ends by returning null.
	 */
	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		try {
			return new AccrWsService().copy(portCode, portCodeList, dataCode, execProcCode, checkState);
		} catch (Exception e) {
			logger.log("待结转款计息设置：产品参数复制功能在复制待结转款计息设置参数时出错", e);
		}
		return null;
	};

	/**
	 * Stub: no data list is provided.
	 */
	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes  getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode)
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
