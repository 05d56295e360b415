/*
 * Hands the product-parameter copy request for index configuration to IndexManageService.copy. It
 * passes along the source portfolio, the target portfolios, the data-item code and the process
 * code.
 */
package com.brabelor.para.ao.indexmanage.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.service.IIndexManageCopyService;

import java.util.List;

public class IndexManageCopyService implements IIndexManageCopyService {

    private Logger logger = LogManager.getLogger(this.getClass());

	@Override
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	@Override
	public <K extends BasePojo> K getDataByCode(String id) throws ServiceException {
		return null;
	}

	@Override
	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	@Override
	public String getMenuId() {
		return null;
	}

	@Override
	public void setMenuId(String menuId) {

	}
	
	@Override
	public List<String> copy(String c_PORT_CODE, String[] toPortCode, String c_IS_SYS, String procCode,
			String c_USER_CODE) {
		// A failure anywhere in the copy is logged with this module's message and ends in a null
		// result instead of an exception reaching the caller.
		try{
			// A new instance is built per call, and its constructor binds a fresh IndexManageDao
			// to the shared database pool.
			IndexManageService indexManageService = new IndexManageService();
			return indexManageService.copy(c_PORT_CODE, toPortCode, c_IS_SYS, procCode);
		}catch(Exception e){
			logger.log("产品复制参数模块：产品指标配置复制失败",e);
			return null;
		}
	}

}
