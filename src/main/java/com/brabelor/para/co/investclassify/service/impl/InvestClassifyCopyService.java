/*
 * Exposes investment classification copying through IInvestClassifyCopyService. copy creates a new
 * InvestClassifyService for each call and delegates to it, ignoring checkState. The query and menu
 * id methods return null or do nothing.
 */
package com.brabelor.para.co.investclassify.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IInvestClassifyCopyService;

import java.util.List;

public class InvestClassifyCopyService implements IInvestClassifyCopyService  {
	/** 日志记录器 */
	private Logger logger = LogManager.getLogger(this.getClass());

	/**
	 * Returns null, so callers must handle a null list.
	 */
	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String code)
			throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	/**
	 * The argument is discarded, so getMenuId keeps returning null.
	 */
	@Override
	public void setMenuId(String menuId) {
		
	}

	@Override
	public List<String> copy(String leftPortCode,
			String[] rightPortCodeList, String menuId, String procId,
			String checkState) {
		// Building the service obtains a database pool and can throw; that exception is logged and
		// the method returns null.
		try {
			//投资分类业务service
			InvestClassifyService ics = new InvestClassifyService();
			//执行复制方法
			return ics.copy(leftPortCode, rightPortCodeList, menuId, procId);
		} catch (Exception e) {
			logger.log("产品复制参数模块：投资分类设置复制失败", e);
		}
		// InvestClassifyService.copy itself returns null, so this method returns null whether the
		// copy succeeded or failed.
		return null;
	}

}
