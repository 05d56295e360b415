/*
 * Data-copy entry point for settlement risk fund parameters, exposed through ISettRiskCopyService.
 * Only copy does work: it delegates to a new SettRiskService, which copies audited records of a
 * reference portfolio to other portfolios. The query methods and the menu id accessors return null
 * or do nothing.
 */
package com.brabelor.para.co.settrisk.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.ISettRiskCopyService;

import java.util.List;

public class SettRiskCopyService implements ISettRiskCopyService{

	private Logger logger = LogManager.getLogger(getClass());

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
	
	/* 
	 * 标识为“结算风险金”的数据复制方法
	 * 	portCode      参照组合代码
	 * 	portCodeList  组合代码列表
	 * 	dataCode      数据项代码
	 * 	execProcCode  执行过程代码
	 * 	checkState    复审标志
	 */
	
	public List<String> copy(String portCode, String[] portCodeList, 
			String dataCode, String execProcCode, String checkState) 
	{
		try {
			// A new SettRiskService, with its own DAO on the UcoActivator pool, is built for each
			// call. If that constructor or the copy throws, the error is logged here.
			return new SettRiskService().copy(portCode, portCodeList, dataCode, execProcCode, checkState);
		} catch (Exception e) {
			logger.log("结算风险金设置：产品参数复制在复制结算风险金参数信息时出错",e);
		}
		// SettRiskService.copy also returns null, so callers receive null whether the copy
		// succeeds or fails.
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
