/*
 * Adapts the parameter-copy interface to AccrDefeService. copy builds a new AccrDefeService for
 * each call and forwards its arguments, with targetSource becoming that method's checkState. Any
 * exception, including one from the service constructor, is logged and gives null. The query and
 * menu methods do nothing and return null.
 */
package com.brabelor.para.ao.accrdefe.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IAccrDefeCopyService;

import java.util.List;

public class AccrDefeCopyService implements IAccrDefeCopyService {
	private Logger logger = LogManager.getLogger(this.getClass());
	@Override
	public List<String> copy(String orginPortCode, String[] targetPortCodes, String dataCode, String execProcCode, String targetSource) {
		try {
			// AccrDefeService.copy itself returns null, so callers get null on success as well as
			// on failure.
			return new AccrDefeService().copy(orginPortCode, targetPortCodes, dataCode, execProcCode, targetSource);	
		} catch (Exception e) {
			logger.log("预提待摊设置：产品参数复制功能在复制预提待摊设置参数时出错",e);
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
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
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
