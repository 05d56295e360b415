/*
 * Exposes plan-link copying and a port lookup through IPortRelaPlanCopyService by handing the work
 * to PortRelaPlanService or to its own PortRelaPlanDao. A copy error is logged and gives a null
 * result. The other interface methods return null or do nothing.
 */
package com.brabelor.para.ab.portrelaplan.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanDao;
import com.brabelor.para.ab.portrelaplan.dao.PortRelaPlanSqlBuilder;

import dataservice.service.IPortRelaPlanCopyService;

import java.util.List;

public class PortRelaPlanCopyService implements IPortRelaPlanCopyService{

	private PortRelaPlanDao serviceDao = null;
	private Logger logger=LogManager.getLogger(this.getClass());
	
	public PortRelaPlanCopyService(){
		// Builds a DAO from the shared pool for getPortByPlan. Copying does not use it.
		serviceDao = new PortRelaPlanDao(DbPoolFactory.getInstance().getPool(), new PortRelaPlanSqlBuilder());		
	}
	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode)throws ServiceException {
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
	public List<String> copy(String portCode, String[] portCodeList,String dataCode, String execProcCode,String checkState) {
		try{
			// A new PortRelaPlanService, and so a new DAO, is built on every copy call. A
			// constructor or copy failure is logged here and the method returns null.
			return new PortRelaPlanService().copy(portCode, portCodeList, dataCode,execProcCode,checkState);
		}catch (Exception e) {
			logger.log("组合关联方案模块：数据复制数据出错",e);
		}
		return null;
	}
	@Override
	public String getMenuId() {
		return null;
	}
	@Override
	public void setMenuId(String menuId) {
		
	}
	/**
	 * Returns the string that the DAO's getPortCodeStr builds for this plan code and type, and
	 * wraps any failure in ServiceException.
	 */
	public String getPortByPlan(String planCode, String planType)
	throws ServiceException {
		try {
			return serviceDao.getPortCodeStr(planCode, planType);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
	}
	
}
