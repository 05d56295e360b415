/*
 * Copies trade-channel parameters between products. copy creates a new TdChanService on each call
 * and delegates to it, while the other interface methods return null or do nothing.
 */
package com.brabelor.para.ab.tdchan.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.ITdChanCopyService;

import java.util.List;

public class TdChanCopyService implements ITdChanCopyService {

	private Logger logger = LogManager.getLogger(this.getClass());

	public List<String> copy(String portCode, String[] portCodeList,
			String dataCode, String execProcCode, String checkState) {
		try {
			// Any failure, including one while building the service, is logged and becomes a null
			// result. Callers must treat null as a failed copy, not as an empty list.
			TdChanService tdChanService = new TdChanService();
			return tdChanService.copy(portCode, portCodeList, dataCode,
					execProcCode, checkState);
		} catch (Exception e) {
			logger.log("交易渠道设置模块：产品参数复制功能复制交易渠道参数时出错", e);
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
